/*
 * A Dagger component with singleton scope, built from AppModule and ApiModule, that fills the
 * @Inject fields of app screens. It has one members-injection method for each concrete activity or
 * fragment type. A screen gets the shared instance, which BaseFragment2 reads from
 * TangYuanApp.getInstance().getAppComponent(), and passes itself to the matching inject overload.
 * Dagger then runs the generated MembersInjector for that type. For BaseFragment2 and BaseActivity
 * subclasses, that injector sets the presenter field from the modules' bindings.
 */
package com.lordalio.base;

import com.lordalio.base.module.ApiModule;
import com.lordalio.base.module.AppModule;
import com.lordalio.module.bookshlef.FavorBooksFragment;
import com.lordalio.module.bookshlef.FavorStoriesFragment;
import com.lordalio.module.discover.category.BookCategoryActivity;
import com.lordalio.module.discover.category.BookClassificationActivity;
import com.lordalio.module.discover.rank.activity.RankActivity;
import com.lordalio.module.discover.rank.fragment.RankContainerFragment;
import com.lordalio.module.discover.rank.fragment.RankListFragment;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.discover.search.fragment.BookSearchFragment;
import com.lordalio.module.discover.search.fragment.TagSearchFragment;
import com.lordalio.module.discover.search.fragment.UserSearchFragment;
import com.lordalio.module.discover.subscribetag.SubribeTagActivity;
import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;
import com.lordalio.module.portlet.BookListActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.portlet.HomeFragment;
import com.lordalio.module.portlet.HomePortletFragment;
import com.lordalio.module.portlet.IdolRankActivity;
import com.lordalio.module.setting.diagnose.DiagnosePortletActivity;
import com.lordalio.module.user.UserPortletFragment;
import com.lordalio.module.user.account.ChangeMobileActivity;
import com.lordalio.module.user.income.CashOutActivity;
import com.lordalio.module.user.income.InputCashOutInfoActivity;
import com.lordalio.module.user.income.MobileMessageActivity;
import com.lordalio.module.user.income.UserIncomeActivity;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.WritePortletFragment;
import com.lordalio.module.write.WritePublishShareActivity;
import com.lordalio.module.write.onlinesign.GuardianActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.UploadIdentityCardActivity;
import com.lordalio.module.write.onlinesign.VerifyRealNameActivity;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFailFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignInputFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSuccessFragment;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.module.write.setting.WriteBookSetCategoryActivity;
import com.lordalio.module.write.setting.WriteBookSetTagActivity;
import com.lordalio.module.write.sign.WriteBookSignVerifyActivity;
import com.lordalio.module.write.sign.WriteBookSigningActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, ApiModule.class})
public interface AppComponent {

    // Dagger picks the overload by the static type of the argument and injects only the fields
    // visible from that type, so each concrete screen needs its own method here. Passing a
    // subclass to a supertype's overload leaves the subclass's own @Inject fields unset.
    void inject( FavorBooksFragment fragment);

    void inject( FavorStoriesFragment fragment  );

    void  inject( BookCategoryActivity activity  );

    void inject(BookClassificationActivity activity);

    void inject(RankActivity activity) ;

    void inject(RankContainerFragment fragment) ;

    void inject(RankListFragment fragment) ;

    void inject(GeneralSearchActivity activity) ;

    void inject(BookSearchFragment fragment) ;

    void inject(TagSearchFragment fragment) ;

    void inject(UserSearchFragment fragment) ;

    // SubscribeTagActivity and the next method's SubribeTagActivity are distinct imported classes,
    // so each needs its own overload.
    void inject(SubscribeTagActivity activity) ;

    void inject(SubribeTagActivity activity);

    void inject(BookListActivity activity) ;

    void inject(HomeActivity activity) ;

    void inject(HomeFragment fragment) ;

    void inject(HomePortletFragment fragment) ;

    void inject(IdolRankActivity activity) ;

    void inject(DiagnosePortletActivity activity) ;

    void inject(UserPortletFragment fragment) ;

    void inject(ChangeMobileActivity activity) ;

    void inject(CashOutActivity activity) ;

    void inject(InputCashOutInfoActivity activity) ;

    void inject(MobileMessageActivity activity) ;

    void inject(UserIncomeActivity activity) ;

    void inject(WriteCreateNewBookActivity activity) ;

    void inject(WritePortletFragment fragment) ;

    void inject(WritePublishShareActivity activity) ;

    void inject(GuardianActivity activity) ;

    void inject(OnLineSignFragmentsActivity activity) ;

    void inject(UploadIdentityCardActivity activity) ;

    void inject(VerifyRealNameActivity activity) ;

    // The online-sign fragments below are separate types from OnLineSignFragmentsActivity, so
    // injecting the activity does not reach them; each fragment must call its own overload.
    void inject(OnlineSignFailFragment fragment) ;

    void inject(OnlineSignFragment fragment) ;

    void inject(OnlineSignInputFragment fragment) ;

    void inject(OnlineSuccessFragment fragment) ;

    void inject(WriteBookInfoSettingActivity activity) ;

    void inject(WriteBookSetCategoryActivity activity) ;

    void inject(WriteBookSetTagActivity activity) ;

    void inject(WriteBookSignVerifyActivity activity) ;

    void inject(WriteBookSigningActivity activity) ;
}
