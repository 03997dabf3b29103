/*
 * Endpoints of the API server stand-in (see ApiServer) that the app calls while it starts: the splash advert,
 * the bottom tab images, the writing guides and author benefit, the holiday activities and the targets opened
 * for an install channel or a deep link. The stand-in runs no campaigns, so each answers the app's "none" shape.
 */
package server;

import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;

import server.ApiServer.Raw;

class StartRoutes {

    StartRoutes(ApiRoutes routes) {
        // AdvertRequest.requestSplashAdvert: status 0, no image, no target (no splash advert)
        routes.route("/config/client/splash/android.json", call -> ApiRoutes.object("status", 0, "duration", 0,
                "updatetime_value", 0, "starttime_value", 0, "endtime_value", 0, "images", null, "target", null));
        // ConfigJAO.refreshBottomTabs: no server tab images
        routes.route("/app/bottom/tab/list.json", call -> ApiRoutes.object("image_list", null));
        // WriteBookRequest.downloadGuides: no writing guides
        routes.route("/bibi/share.json", call -> ApiRoutes.object("current_bibi_infos", new JsonArray()));
        // WriteBookRequest.fetchAuthorBenefit: the banner text (AccountPortletFragment.showWriteFuli)
        routes.route("/user/author/benefit.json", call -> ApiRoutes.object("start_content", "作品公开并发布章节后即可",
                "special_content", "申请签约", "end_content", "", "target", ""));
        // ConfigJAO.getActivityList reads the body itself: a bare list of HolidayActivity, none running
        routes.route("/app/operation/activity/list.json",
                call -> new Raw("application/json; charset=utf-8", "[]".getBytes(StandardCharsets.UTF_8)));
        // AdvertRequest.fetchShareTarget (by install channel) and PortletExtraPresenter.loadDeepLinkTarget
        // (DeepLinkTarget.data): no target recorded
        routes.route("/open/first/target.json|/open/deeplink/target.json", call -> ApiRoutes.object("target", ""));
    }
}
