/*
 * Wires one shared Api service, built over one shared OkHttpClient, into a presenter provider for
 * each screen, and then into a chain of member injectors that each inject overload runs on an
 * activity or fragment. Builder.build() makes the component once, and the constructor runs
 * initializeBindingsA, initializeBindingsB and initializeBindingsC in that order. A creates the
 * two scoped providers and the first screens' bindings. B and C read bookService, and B also reads
 * one injector that A made, so the order is required. After construction the fields are only read,
 * and every inject call just hands its argument to the injector prepared for that screen type.
 */
package com.lordalio.base;

import com.lordalio.api.Api;
import com.lordalio.base.module.ApiModule;
import com.lordalio.base.module.ApiModule_ProvideBookServiceFactory;
import com.lordalio.base.module.ApiModule_ProvideOkHttpClientFactory;
import com.lordalio.base.module.AppModule;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.model.BookInfo;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.module.bookshlef.FavorBooksFragment;
import com.lordalio.module.bookshlef.FavorStoriesFragment;
import com.lordalio.module.bookshlef.m.FavorBooksPresenter;
import com.lordalio.module.bookshlef.m.FavorBooksPresenterFactory;
import com.lordalio.module.bookshlef.m.FavorStoriesPresenter;
import com.lordalio.module.bookshlef.m.FavorStoriesPresenterFactory;
import com.lordalio.module.discover.category.BookCategoryActivity;
import com.lordalio.module.discover.category.BookClassificationActivity;
import com.lordalio.module.discover.category.presenter.BookCategoryPresenterImpl;
import com.lordalio.module.discover.category.presenter.BookCategoryPresenterImpl_Factory;
import com.lordalio.module.discover.category.presenter.BookClassificationPresenterImpl;
import com.lordalio.module.discover.category.presenter.BookClassificationPresenterImpl_Factory;
import com.lordalio.module.discover.rank.activity.RankActivity;
import com.lordalio.module.discover.rank.presenter.RankConfigPresenter;
import com.lordalio.module.discover.rank.presenter.RankConfigPresenter_Factory;
import com.lordalio.module.discover.rank.presenter.RankListPresenter;
import com.lordalio.module.discover.rank.presenter.RankListPresenter_Factory;
import com.lordalio.module.discover.rank.presenter.RankPresenter;
import com.lordalio.module.discover.rank.presenter.RankPresenter_Factory;
import com.lordalio.module.discover.rank.fragment.RankContainerFragment;
import com.lordalio.module.discover.rank.fragment.RankListFragment;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.discover.search.fragment.BookSearchFragment;
import com.lordalio.module.discover.search.fragment.TagSearchFragment;
import com.lordalio.module.discover.search.fragment.UserSearchFragment;
import com.lordalio.module.discover.search.presenter.BookSearchPresenterImpl;
import com.lordalio.module.discover.search.presenter.BookSearchPresenter_Factory;
import com.lordalio.module.discover.search.presenter.HotWordsPresenterImpl;
import com.lordalio.module.discover.search.presenter.HotWordsPresenter_Factory;
import com.lordalio.module.discover.search.presenter.TagSearchPresenterImpl;
import com.lordalio.module.discover.search.presenter.TagSearchPresenter_Factory;
import com.lordalio.module.discover.search.presenter.UserSearchPresenterImpl;
import com.lordalio.module.discover.search.presenter.UserSearchPresenter_Factory;
import com.lordalio.module.discover.subscribetag.SubribeTagActivity;
import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;
import com.lordalio.module.discover.subscribetag.SubscribeTagPresenterFactory;
import com.lordalio.module.discover.subscribetag.SubscribeTagPresenterImpl;
import com.lordalio.module.portlet.BookListActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.portlet.HomeFragment;
import com.lordalio.module.portlet.HomePortletFragment;
import com.lordalio.module.portlet.IdolRankActivity;
import com.lordalio.module.portlet.home.HomePortletPresenter;
import com.lordalio.module.portlet.home.HomePortletPresenterFactory;
import com.lordalio.module.portlet.home.HomePresenterFactory;
import com.lordalio.module.portlet.home.HomePresenterImpl;
import com.lordalio.module.portlet.home.IdolRankPresenter;
import com.lordalio.module.portlet.home.IdolRankPresenterFactory;
import com.lordalio.module.portlet.home.ModulePresenterFactory;
import com.lordalio.module.portlet.home.ModulePresenterImpl;
import com.lordalio.module.portlet.home.PortletExtraPresenter;
import com.lordalio.module.portlet.home.PortletExtraPresenterFactory;
import com.lordalio.module.setting.diagnose.DiagnosePortletActivity;
import com.lordalio.module.setting.diagnose.presenter.DiagnosePresenterFactory;
import com.lordalio.module.setting.diagnose.presenter.DiagnosePresenterImpl;
import com.lordalio.module.user.UserPortletFragment;
import com.lordalio.module.user.account.ChangeMobileActivity;
import com.lordalio.module.user.account.bind.BindPresenter;
import com.lordalio.module.user.account.bind.BindPresenterFactory;
import com.lordalio.module.user.income.CashOutActivity;
import com.lordalio.module.user.income.InputCashOutInfoActivity;
import com.lordalio.module.user.income.MobileMessageActivity;
import com.lordalio.module.user.income.UserIncomeActivity;
import com.lordalio.module.user.income.presenter.CashOutPresenterFactory;
import com.lordalio.module.user.income.presenter.CashOutPresenterImpl;
import com.lordalio.module.user.income.presenter.RealNameCheckPresenterFactory;
import com.lordalio.module.user.income.presenter.RealNameCheckPresenterImpl;
import com.lordalio.module.user.income.presenter.UserIncomePresenterFactory;
import com.lordalio.module.user.income.presenter.UserIncomePresenterImpl;
import com.lordalio.module.user.withdraw.WithdrawPresenter;
import com.lordalio.module.user.withdraw.WithdrawPresenterFactory;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.WritePortletFragment;
import com.lordalio.module.write.WritePublishShareActivity;
import com.lordalio.module.write.j.CategoryPresenterFactory;
import com.lordalio.module.write.j.CategoryPresenterImpl;
import com.lordalio.module.write.j.EnergyPresenterFactory;
import com.lordalio.module.write.j.EnergyPresenterImpl;
import com.lordalio.module.write.presenter.NewBookPresenterFactory;
import com.lordalio.module.write.presenter.NewBookPresenterImpl;
import com.lordalio.module.write.j.SecretCodeAltPresenterFactory;
import com.lordalio.module.write.j.SecretCodeAltPresenterImpl;
import com.lordalio.module.write.j.SecretCodePresenterFactory;
import com.lordalio.module.write.j.SecretCodePresenterImpl;
import com.lordalio.module.write.j.TagsPresenterFactory;
import com.lordalio.module.write.j.TagsPresenterImpl;
import com.lordalio.module.write.onlinesign.GuardianActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.UploadIdentityCardActivity;
import com.lordalio.module.write.onlinesign.VerifyRealNameActivity;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignBaseFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFailFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSignInputFragment;
import com.lordalio.module.write.onlinesign.fragments.OnlineSuccessFragment;
import com.lordalio.module.write.onlinesign.presenter.GuarderPresenterImpl;
import com.lordalio.module.write.onlinesign.presenter.GuarderPresenterImpl_Factory;
import com.lordalio.module.write.onlinesign.presenter.IdentityImagePresenterImpl;
import com.lordalio.module.write.onlinesign.presenter.IdentityImagePresenterImpl_Factory;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignPresenterImpl;
import com.lordalio.module.write.onlinesign.presenter.OnlineSignPresenterImplFactory;
import com.lordalio.module.write.onlinesign.presenter.QQGroupPresenterImpl;
import com.lordalio.module.write.onlinesign.presenter.QQGroupPresenterImpl_Factory;
import com.lordalio.module.write.onlinesign.presenter.SignPreviewPresenterImpl;
import com.lordalio.module.write.onlinesign.presenter.SignPreviewPresenterImpl_Factory;
import com.lordalio.module.write.onlinesign.presenter.SignStepPresenterImpl;
import com.lordalio.module.write.onlinesign.presenter.SignStepPresenterImpl_Factory;
import com.lordalio.module.write.onlinesign.presenter.SignTargetPresenterImpl;
import com.lordalio.module.write.onlinesign.presenter.SignTargetPresenterImpl_Factory;
import com.lordalio.module.write.onlinesign.presenter.VerifyPresenterImpl;
import com.lordalio.module.write.onlinesign.presenter.VerifyPresenterImpl_Factory;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.module.write.setting.WriteBookSetCategoryActivity;
import com.lordalio.module.write.setting.WriteBookSetTagActivity;
import com.lordalio.module.write.sign.WriteBookSignVerifyActivity;
import com.lordalio.module.write.sign.WriteBookSigningActivity;
import com.lordalio.module.write.sign.presenter.SigningPresenter;
import com.lordalio.module.write.sign.presenter.SigningPresenterFactory;
import com.lordalio.module.write.sign.presenter.VerifyPresenter;
import com.lordalio.module.user.income.presenter.VerifyPresenterFactory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Every field is written once while the constructor runs and is only read afterwards. The fields
 * cannot be final because Java lets a final field be assigned only in a constructor or
 * initializer, and here the assignments happen inside the three initializeBindings helpers. Each
 * screen follows one pattern: a presenter Provider, an injector typed for the generic base class
 * that holds that provider, and one or two injectors for narrower types that only delegate to it.
 */
public final class AppInjectorComponent implements AppComponent {
  /**
   * Wrapped in ScopedProvider, so the client is built on the first get() and that same instance is
   * returned on every later call for the life of this component. bookService reads from this
   * provider.
   */
  private Provider<OkHttpClient> okHttpClient;
  /**
   * Every presenter factory in this class receives this one provider. Because it is a
   * ScopedProvider, all presenters built by this component share a single Api instance backed by
   * the single OkHttpClient above.
   */
  private Provider<Api> bookService;
  /**
   * Not wrapped in ScopedProvider, so this class adds no caching. Whether each get() builds a new
   * presenter depends on NewBookPresenterFactory.
   */
  private Provider<NewBookPresenterImpl> newBookPresenter;
  /**
   * Base-level injector for the new-book screen. It is the only injector in this chain that holds
   * the presenter provider, so the narrower injector below must be created after it.
   */
  private MembersInjector<
          BaseActivity<NewBookPresenterImpl>
          >
      newBookPresenterActivityInjector;
  /**
   * Typed for the concrete activity so inject(WriteCreateNewBookActivity) can call it directly. It
   * only forwards to the BaseActivity-level injector above.
   */
  private MembersInjector<
          WriteCreateNewBookActivity>
      writeCreateNewBookInjector;
  /**
   * Presenter source for WriteBookInfoSettingActivity, reached through
   * energyPresenterActivityInjector.
   */
  private Provider<EnergyPresenterImpl> energyPresenter;
  private MembersInjector<BaseActivity<EnergyPresenterImpl>>
    energyPresenterActivityInjector;
  private MembersInjector<WriteBookInfoSettingActivity>
    writeBookInfoSettingInjector;
  /**
   * Fragments use the BaseFragment2 base in place of BaseActivity. The chain shape is the same: a
   * base-level injector with the provider, then a delegating injector for the concrete fragment.
   */
  private Provider<HomePresenterImpl> homePresenter;
  private MembersInjector<BaseFragment2<HomePresenterImpl>>
          homePresenterFragmentInjector;
  private MembersInjector<
          HomeFragment>
      homeFragmentInjector;
  /**
   * HomeActivity gets its presenter from this provider, not from homePresenter, which serves
   * HomeFragment.
   */
  private Provider<PortletExtraPresenter> portletExtraPresenter;
  private MembersInjector<BaseActivity<PortletExtraPresenter>>
      portletExtraPresenterActivityInjector;
  private MembersInjector<HomeActivity> homeActivityInjector;
  private Provider<HomePortletPresenter> homePortletPresenter;
  private MembersInjector<BaseFragment2<HomePortletPresenter>>
          homePortletPresenterFragmentInjector;
  /**
   * Middle link of a three-step chain: HomePortletFragment to this BaseRVFragment level to the
   * BaseFragment2 level. Only the last link holds homePortletPresenter.
   */
  private MembersInjector<BaseRVFragment<HomePortletPresenter, com.lordalio.content.bean.portlet.HomePortletResult.ModuleBean>>
          homePortletRvFragmentInjector;
  private MembersInjector<HomePortletFragment> homePortletFragmentInjector;
  private Provider<IdolRankPresenter> idolRankPresenter;
  private MembersInjector<BaseActivity<IdolRankPresenter>>
      idolRankPresenterActivityInjector;
  /**
   * Middle link between IdolRankActivity and the BaseActivity-level injector. The second type
   * argument is the portlet result's BookInfo, not the database model BookInfo imported at the
   * top.
   */
  private MembersInjector<
          BaseRvActivity<
              IdolRankPresenter,
              com.lordalio.content.bean.portlet.HomePortletResult.BookInfo>>
      idolRankRvActivityInjector;
  private MembersInjector<IdolRankActivity> idolRankActivityInjector;
  private Provider<RankConfigPresenter> rankConfigPresenter;
  private MembersInjector<BaseActivity<RankConfigPresenter>>
      rankConfigPresenterActivityInjector;
  /**
   * RankActivity's chain passes through this BaseTabActivity level before reaching the
   * BaseActivity-level injector that holds rankConfigPresenter.
   */
  private MembersInjector<BaseTabActivity<RankConfigPresenter>>
      rankConfigTabActivityInjector;

  private MembersInjector<
          RankActivity>
      rankActivityInjector;
  /**
   * Serves RankContainerFragment only. RankListFragment has its own rankListPresenter provider
   * below.
   */
  private Provider<RankPresenter> rankPresenter;
  private MembersInjector<BaseFragment2<RankPresenter>> rankPresenterFragmentInjector;
  private MembersInjector<RankContainerFragment> rankContainerFragmentInjector;
  private Provider<RankListPresenter> rankListPresenter;
  private MembersInjector<BaseFragment2<RankListPresenter>> rankListPresenterFragmentInjector;
  /**
   * Middle link of RankListFragment's chain; RankList.Elements is the item type of that list
   * fragment.
   */
  private MembersInjector<BaseRVFragment<RankListPresenter, RankList.Elements>> rankListRvFragmentInjector;
  private MembersInjector<RankListFragment> rankListFragmentInjector;
  /**
   * GeneralSearchActivity gets this presenter. The three search fragments below each use a
   * different presenter provider.
   */
  private Provider<HotWordsPresenterImpl> hotWordsPresenter;
  private MembersInjector<BaseActivity<HotWordsPresenterImpl>>
      hotWordsPresenterActivityInjector;
  private MembersInjector<GeneralSearchActivity>
      generalSearchActivityInjector;
  private Provider<BookSearchPresenterImpl> bookSearchPresenter;
  private MembersInjector<BaseFragment2<BookSearchPresenterImpl>>
      bookSearchPresenterFragmentInjector;
  /**
   * Uses the database model BookInfo as the list item type, unlike the portlet BookInfo used by
   * the rank and module list screens.
   */
  private MembersInjector<BaseRVFragment<BookSearchPresenterImpl, BookInfo>>
          bookSearchRvFragmentInjector;
  private MembersInjector<BookSearchFragment>
      bookSearchFragmentInjector;
  private Provider<TagSearchPresenterImpl> tagSearchPresenter;
  private MembersInjector<BaseFragment2<TagSearchPresenterImpl>>
          tagSearchPresenterFragmentInjector;
  private MembersInjector<BaseRVFragment<TagSearchPresenterImpl, GeneralSearchTagResult.TagsBean>>
          tagSearchRvFragmentInjector;
  private MembersInjector<TagSearchFragment>
          tagSearchFragmentInjector;
  /**
   * User search follows the same three-step fragment chain as book and tag search, with User as
   * the list item type.
   */
  private Provider<UserSearchPresenterImpl>  userSearchPresenter;
  private MembersInjector<BaseFragment2<UserSearchPresenterImpl>>
          userSearchPresenterFragmentInjector;
  private MembersInjector<BaseRVFragment<UserSearchPresenterImpl, User>>
          userSearchRvFragmentInjector;
  private MembersInjector<UserSearchFragment>
          userSearchFragmentInjector;
  /**
   * UserPortletFragment is injected through this provider's BaseFragment2-level injector, so that
   * fragment receives a WithdrawPresenter.
   */
  private Provider<WithdrawPresenter> withdrawPresenter;
  private MembersInjector<BaseFragment2<WithdrawPresenter>>
    withdrawPresenterFragmentInjector;
  private MembersInjector<UserPortletFragment>
    userPortletFragmentInjector;
  /**
   * Guardian screen binding, built completely inside initializeBindingsA.
   */
  private Provider<GuarderPresenterImpl> guarderPresenter;
  private MembersInjector<BaseActivity<GuarderPresenterImpl>>
    guarderPresenterActivityInjector;
  private MembersInjector<GuardianActivity>
    guardianActivityInjector;
  /**
   * Both the provider and its BaseActivity-level injector are set in initializeBindingsA, but
   * uploadIdentityCardActivityInjector is set in initializeBindingsB. This is one reason B must
   * run after A.
   */
  private Provider<IdentityImagePresenterImpl> identityImagePresenter;
  private MembersInjector<BaseActivity<IdentityImagePresenterImpl>>
    identityImagePresenterActivityInjector;
  private MembersInjector<UploadIdentityCardActivity>
    uploadIdentityCardActivityInjector;
  /**
   * Each of the three online-sign fragments goes through an OnlineSignBaseFragment level typed
   * with its own presenter. This one serves OnlineSignFragment.
   */
  private Provider<SignPreviewPresenterImpl> signPreviewPresenter;
  private MembersInjector<BaseFragment2<SignPreviewPresenterImpl>>
    signPreviewPresenterFragmentInjector;
  private MembersInjector<OnlineSignBaseFragment<SignPreviewPresenterImpl>>
    signPreviewBaseFragmentInjector;
  private MembersInjector<OnlineSignFragment>
    onlineSignFragmentInjector;
  /**
   * Serves OnlineSuccessFragment.
   */
  private Provider<QQGroupPresenterImpl> qqGroupPresenter;
  private MembersInjector<BaseFragment2<QQGroupPresenterImpl>>
    qqGroupPresenterFragmentInjector;
  private MembersInjector<OnlineSignBaseFragment<QQGroupPresenterImpl>>
    qqGroupBaseFragmentInjector;
  private MembersInjector<OnlineSuccessFragment>
    onlineSuccessFragmentInjector;
  /**
   * The VerifyPresenterImpl here resolves through the import to the onlinesign presenter package.
   * It is a different class from the income-package VerifyPresenterImpl that MobileMessageActivity
   * receives.
   */
  private Provider<VerifyPresenterImpl> onlineVerifyPresenter;
  private MembersInjector<BaseFragment2<VerifyPresenterImpl>>
    onlineVerifyPresenterFragmentInjector;
  private MembersInjector<OnlineSignBaseFragment<VerifyPresenterImpl>>
    onlineVerifyBaseFragmentInjector;
  private MembersInjector<OnlineSignInputFragment>
    onlineSignInputFragmentInjector;
  /**
   * Serves VerifyRealNameActivity through a BaseActivity-level injector, with no intermediate
   * link.
   */
  private Provider<OnlineSignPresenterImpl>  onlineSignPresenter;
  private MembersInjector<BaseActivity<OnlineSignPresenterImpl>>
    onlineSignPresenterActivityInjector;
  private MembersInjector<VerifyRealNameActivity>
    verifyRealNameActivityInjector;
  private Provider<SigningPresenter> signingPresenter;
  private MembersInjector<BaseActivity<SigningPresenter>>
    signingPresenterActivityInjector;
  private MembersInjector<WriteBookSigningActivity>
    writeBookSigningActivityInjector;
  /**
   * VerifyPresenter comes from the write.sign presenter package. Its factory has to be named in
   * full where it is created, because the imported VerifyPresenterFactory is the income one.
   */
  private Provider<VerifyPresenter> signVerifyPresenter;
  private MembersInjector<BaseActivity<VerifyPresenter>>
    signVerifyPresenterActivityInjector;
  private MembersInjector<WriteBookSignVerifyActivity>
    writeBookSignVerifyActivityInjector;
  /**
   * Serves OnLineSignFragmentsActivity, the activity that hosts the online-sign steps.
   */
  private Provider<SignStepPresenterImpl> signStepPresenter;
  private MembersInjector<BaseActivity<SignStepPresenterImpl>>
    signStepPresenterActivityInjector;
  private MembersInjector<OnLineSignFragmentsActivity>
    onLineSignFragmentsActivityInjector;
  /**
   * Serves OnlineSignFailFragment through its OnlineSignBaseFragment level.
   */
  private Provider<SignTargetPresenterImpl>  signTargetPresenter;
  private MembersInjector<BaseFragment2<SignTargetPresenterImpl>>
    signTargetPresenterFragmentInjector;
  private MembersInjector<OnlineSignBaseFragment<SignTargetPresenterImpl>>
    signTargetBaseFragmentInjector;
  private MembersInjector<OnlineSignFailFragment>
    onlineSignFailFragmentInjector;
  /**
   * BookListActivity uses this provider through a BaseRvActivity link whose item type is the
   * portlet BookInfo.
   */
  private Provider<ModulePresenterImpl> modulePresenter;
  private MembersInjector<BaseActivity<ModulePresenterImpl>>
  modulePresenterActivityInjector;
  private MembersInjector<BaseRvActivity<
          ModulePresenterImpl,
          com.lordalio.content.bean.portlet.HomePortletResult.BookInfo>>
      modulePresenterRvActivityInjector;
  private MembersInjector<BookListActivity>
      bookListActivityInjector;
  /**
   * BookClassificationActivity has a BaseRvActivity link, while BookCategoryActivity below goes
   * straight to the BaseActivity level.
   */
  private Provider<BookClassificationPresenterImpl> bookClassificationPresenter;
  private MembersInjector<BaseActivity<BookClassificationPresenterImpl>>
      bookClassificationPresenterActivityInjector;
  private MembersInjector<BaseRvActivity<
          BookClassificationPresenterImpl,
          com.lordalio.content.bean.portlet.HomePortletResult.BookInfo>>
          bookClassificationRvActivityInjector;
  private MembersInjector<BookClassificationActivity>
      bookClassificationActivityInjector;
  private Provider<BookCategoryPresenterImpl> bookCategoryPresenter;
  private MembersInjector<BaseActivity<BookCategoryPresenterImpl>>
          bookCategoryPresenterActivityInjector;
  private MembersInjector<BookCategoryActivity>
    bookCategoryActivityInjector;
  /**
   * Category selection for WriteBookSetCategoryActivity. The list item type is
   * BookCategory.ItemData.
   */
  private Provider<CategoryPresenterImpl> categoryPresenter;
  private MembersInjector<BaseActivity<CategoryPresenterImpl>>
          categoryPresenterActivityInjector;
  private MembersInjector<BaseRvActivity<CategoryPresenterImpl, BookCategory.ItemData>>
          categoryPresenterRvActivityInjector;
  private MembersInjector<WriteBookSetCategoryActivity>
    writeBookSetCategoryActivityInjector;
  private Provider<TagsPresenterImpl> tagsPresenter;
  private MembersInjector<BaseActivity<TagsPresenterImpl>>
          tagsPresenterActivityInjector;
  private MembersInjector<WriteBookSetTagActivity>
    writeBookSetTagActivityInjector;
  /**
   * Two screens use this binding. SubscribeTagActivity goes through its own delegating injector,
   * while inject(SubribeTagActivity) calls the BaseActivity-level injector directly.
   */
  private Provider<SubscribeTagPresenterImpl> subscribeTagPresenter;
  private MembersInjector<BaseActivity<SubscribeTagPresenterImpl>>
    subscribeTagPresenterActivityInjector;
  private MembersInjector<SubscribeTagActivity>
    subscribeTagActivityInjector;
  /**
   * Favourite books list. The item type is ReadBook.
   */
  private Provider<FavorBooksPresenter> favorBooksPresenter;
  private MembersInjector<BaseFragment2<FavorBooksPresenter>>
          favorBooksPresenterFragmentInjector;
  private MembersInjector<BaseRVFragment<FavorBooksPresenter, ReadBook>>
          favorBooksRvFragmentInjector;
  private MembersInjector<FavorBooksFragment>
    favorBooksFragmentInjector;
  /**
   * Favourite stories list. The item type is the database model ReadStory.
   */
  private Provider<FavorStoriesPresenter> favorStoriesPresenter;
  private MembersInjector<BaseFragment2<FavorStoriesPresenter>>
          favorStoriesPresenterFragmentInjector;
  private MembersInjector<BaseRVFragment<FavorStoriesPresenter, ReadStory>>
          favorStoriesRvFragmentInjector;
  private MembersInjector<FavorStoriesFragment>
    favorStoriesFragmentInjector;
  /**
   * WritePortletFragment receives this presenter through its BaseFragment2-level injector.
   */
  private Provider<SecretCodePresenterImpl> secretCodePresenter;
  private MembersInjector<BaseFragment2<SecretCodePresenterImpl>>
    secretCodePresenterFragmentInjector;
  private MembersInjector<WritePortletFragment> writePortletFragmentInjector;
  /**
   * WritePublishShareActivity receives this presenter through its BaseActivity-level injector.
   */
  private Provider<SecretCodeAltPresenterImpl> secretCodeAltPresenter;
  private MembersInjector<BaseActivity<SecretCodeAltPresenterImpl>>
    secretCodeAltPresenterActivityInjector;
  private MembersInjector<WritePublishShareActivity>
    writePublishShareActivityInjector;
  /**
   * The income, cash-out, mobile and diagnose bindings from here down are all set in
   * initializeBindingsC.
   */
  private Provider<UserIncomePresenterImpl> userIncomePresenter;
  private MembersInjector<BaseActivity<UserIncomePresenterImpl>>
          userIncomePresenterActivityInjector;
  private MembersInjector<UserIncomeActivity>
    userIncomeActivityInjector;
  private Provider<CashOutPresenterImpl> cashOutPresenter;
  private MembersInjector<BaseActivity<CashOutPresenterImpl>>
          cashOutPresenterActivityInjector;
  private MembersInjector<CashOutActivity>
    cashOutActivityInjector;
  /**
   * The field name differs from its type: this provider yields the income package's
   * VerifyPresenterImpl, and MobileMessageActivity is the screen that receives it.
   */
  private Provider<com.lordalio.module.user.income.presenter.VerifyPresenterImpl> incomeVerifyPresenter;
  private MembersInjector<BaseActivity<com.lordalio.module.user.income.presenter.VerifyPresenterImpl>>
          incomeVerifyPresenterActivityInjector;
  private MembersInjector<MobileMessageActivity>
    mobileMessageActivityInjector;
  /**
   * Serves ChangeMobileActivity.
   */
  private Provider<BindPresenter> bindPresenter;
  private MembersInjector<BaseActivity<BindPresenter>>
    bindPresenterActivityInjector;
  private MembersInjector<ChangeMobileActivity>
    changeMobileActivityInjector;
  /**
   * Serves InputCashOutInfoActivity.
   */
  private Provider<RealNameCheckPresenterImpl> realNameCheckPresenter;
  private MembersInjector<BaseActivity<RealNameCheckPresenterImpl>>
    realNameCheckPresenterActivityInjector;
  private MembersInjector<InputCashOutInfoActivity>
    inputCashOutInfoActivityInjector;
  /**
   * Serves DiagnosePortletActivity.
   */
  private Provider<DiagnosePresenterImpl> diagnosePresenter;
  private MembersInjector<BaseActivity<DiagnosePresenterImpl>>
    diagnosePresenterActivityInjector;
  private MembersInjector<DiagnosePortletActivity>
    diagnosePortletActivityInjector;

  /**
   * Starts a Builder with no modules set. appModule must be supplied before build(), while
   * apiModule may be left out and is then defaulted.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs last from the constructor. Every factory call here reads bookService, which
   * initializeBindingsA has already set. Called before A, each factory would receive null in place
   * of the shared Api provider.
   */
  private void initializeBindingsC(Builder builder) {
    // MembersInjectors.noOp() is the injector handed to the factory for the presenter itself, so
    // nothing extra is injected into the presenter beyond what the factory passes.
    this.userIncomePresenter = UserIncomePresenterFactory.create(
            MembersInjectors.<UserIncomePresenterImpl>noOp(),
            bookService);
    // The first argument is the injector for BaseActivity's own supertypes. It is a no-op, so only
    // what BaseActivity_MembersInjector does with userIncomePresenter applies.
    this.userIncomePresenterActivityInjector =
            BaseActivity_MembersInjector.create(
                    MembersInjectors.noOp(),
                    userIncomePresenter);
    // delegatingTo narrows the BaseActivity<UserIncomePresenterImpl> injector to the
    // UserIncomeActivity type. inject(UserIncomeActivity) therefore ends up in the base-level
    // injector and pulls from userIncomePresenter.
    this.userIncomeActivityInjector =
        MembersInjectors.delegatingTo(userIncomePresenterActivityInjector);
    this.cashOutPresenter = CashOutPresenterFactory.create(
            MembersInjectors.<CashOutPresenterImpl>noOp(), bookService);
    this.cashOutPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            cashOutPresenter);
    this.cashOutActivityInjector = MembersInjectors.delegatingTo(
        cashOutPresenterActivityInjector
    );
    // The unqualified VerifyPresenterFactory resolves through the import to the income presenter
    // package. The write.sign factory with the same simple name is written in full in
    // initializeBindingsB.
    this.incomeVerifyPresenter = VerifyPresenterFactory.create(
            MembersInjectors.<com.lordalio.module.user.income.presenter.VerifyPresenterImpl>noOp(), bookService);
    this.incomeVerifyPresenterActivityInjector =
            BaseActivity_MembersInjector.create(
                    MembersInjectors.noOp(),
                    incomeVerifyPresenter);
    // MobileMessageActivity is the concrete screen that receives the income VerifyPresenterImpl
    // through this chain.
    this.mobileMessageActivityInjector = MembersInjectors.delegatingTo(
        incomeVerifyPresenterActivityInjector
    );
    this.bindPresenter = BindPresenterFactory.create(
            MembersInjectors.<BindPresenter>noOp(), bookService);
    this.bindPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            bindPresenter);
    this.changeMobileActivityInjector = MembersInjectors.delegatingTo(
        bindPresenterActivityInjector
    );
    // RealNameCheckPresenterImpl backs InputCashOutInfoActivity.
    this.realNameCheckPresenter =
            RealNameCheckPresenterFactory.create(
                    MembersInjectors.<RealNameCheckPresenterImpl>noOp(),
                    bookService);
    this.realNameCheckPresenterActivityInjector =
            BaseActivity_MembersInjector.create(
                    MembersInjectors.noOp(),
                    realNameCheckPresenter);
    this.inputCashOutInfoActivityInjector = MembersInjectors.delegatingTo(
        realNameCheckPresenterActivityInjector
    );
    this.diagnosePresenter =
        DiagnosePresenterFactory.create(
            MembersInjectors.<DiagnosePresenterImpl>noOp(), bookService);
    this.diagnosePresenterActivityInjector =
        BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            diagnosePresenter);
    // Last assignment made by the constructor. After this line every injector field used by the
    // inject overloads is set.
    this.diagnosePortletActivityInjector = MembersInjectors.delegatingTo(
            diagnosePresenterActivityInjector
    );
  }

  /**
   * Private so that instances are made only through Builder.build(), which has already checked
   * appModule and filled apiModule. The three calls must keep this order because later helpers
   * read fields written by earlier ones.
   */
  private AppInjectorComponent(Builder builder) {
    // Must run first: it creates okHttpClient and bookService, which every later factory call
    // receives.
    initializeBindingsA(builder);
    // Depends on A for bookService and for identityImagePresenterActivityInjector.
    initializeBindingsB(builder);
    // Depends only on bookService from A. It could run before B, but it must come after A.
    initializeBindingsC(builder);
  }

  /**
   * Creates the shared network providers first and then the bindings for the write, home, rank,
   * search, user, guardian and identity screens.
   */
  private void initializeBindingsA(Builder builder) {
    // builder.apiModule is non-null here because build() replaces a missing module with new
    // ApiModule() before calling the constructor.
    this.okHttpClient =
        ScopedProvider.create(ApiModule_ProvideOkHttpClientFactory.create(builder.apiModule));

    // Must follow the okHttpClient assignment, because the current value of the field is passed
    // in. With the order swapped, the book service factory would receive null for its client
    // provider.
    this.bookService =
        ScopedProvider.create(
            ApiModule_ProvideBookServiceFactory.create(builder.apiModule, okHttpClient));

    // Template for every presenter binding below: factory.create(no-op presenter injector,
    // bookService).
    this.newBookPresenter = NewBookPresenterFactory.create(
            MembersInjectors.<NewBookPresenterImpl>noOp(),
            bookService);
    this.newBookPresenterActivityInjector =
            BaseActivity_MembersInjector.create(
                    MembersInjectors.noOp(),
                    newBookPresenter);
    // Example trace: inject(WriteCreateNewBookActivity) calls this injector, which forwards to
    // newBookPresenterActivityInjector, which uses the newBookPresenter provider, which is built
    // over bookService and okHttpClient.
    this.writeCreateNewBookInjector = MembersInjectors.delegatingTo(newBookPresenterActivityInjector);
    this.energyPresenter = EnergyPresenterFactory.create(
            MembersInjectors.<EnergyPresenterImpl>noOp(), bookService);
    this.energyPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(), energyPresenter);
    // WriteBookInfoSettingActivity is served by the energy presenter chain.
    this.writeBookInfoSettingInjector = MembersInjectors.delegatingTo(
        energyPresenterActivityInjector
    );
    this.homePresenter = HomePresenterFactory.create(MembersInjectors.<HomePresenterImpl>noOp(), bookService);
    // Fragment counterpart of BaseActivity_MembersInjector. The no-op first argument again means
    // nothing above BaseFragment2 is injected.
    this.homePresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), homePresenter);
    this.homeFragmentInjector = MembersInjectors.delegatingTo(homePresenterFragmentInjector);
    this.portletExtraPresenter = PortletExtraPresenterFactory.create(MembersInjectors.<PortletExtraPresenter>noOp(), bookService);
    this.portletExtraPresenterActivityInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), portletExtraPresenter);
    // HomeActivity is bound to the portletExtraPresenter chain, not to homePresenter.
    this.homeActivityInjector = MembersInjectors.delegatingTo(portletExtraPresenterActivityInjector);
    this.homePortletPresenter = HomePortletPresenterFactory.create(MembersInjectors.<HomePortletPresenter>noOp(), bookService);
    this.homePortletPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), homePortletPresenter);
    // Each delegatingTo step must be created after the injector it wraps, because it receives that
    // field's current value. Moving this line above the previous one would pass null.
    this.homePortletRvFragmentInjector = MembersInjectors.delegatingTo(homePortletPresenterFragmentInjector);
    // Trace: inject(HomePortletFragment) goes to this injector, then to
    // homePortletRvFragmentInjector, then to homePortletPresenterFragmentInjector, which reads
    // homePortletPresenter.
    this.homePortletFragmentInjector = MembersInjectors.delegatingTo(homePortletRvFragmentInjector);
    this.idolRankPresenter = IdolRankPresenterFactory.create(MembersInjectors.<IdolRankPresenter>noOp(), bookService);
    this.idolRankPresenterActivityInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), idolRankPresenter);
    // Same three-step shape as the fragment chains, with the BaseRvActivity level in the middle.
    this.idolRankRvActivityInjector = MembersInjectors.delegatingTo(idolRankPresenterActivityInjector);
    this.idolRankActivityInjector = MembersInjectors.delegatingTo(idolRankRvActivityInjector);
    this.rankConfigPresenter = RankConfigPresenter_Factory.create(
            MembersInjectors.<RankConfigPresenter>noOp(), bookService);
    this.rankConfigPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            rankConfigPresenter);
    // BaseTabActivity link between RankActivity and the BaseActivity-level injector.
    this.rankConfigTabActivityInjector = MembersInjectors.delegatingTo(
        rankConfigPresenterActivityInjector
    );
    this.rankActivityInjector = MembersInjectors.delegatingTo(
        rankConfigTabActivityInjector
    );
    this.rankPresenter = RankPresenter_Factory.create(MembersInjectors.<RankPresenter>noOp(), bookService);
    this.rankPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), rankPresenter);
    // RankContainerFragment has no RV link, so it delegates straight to the BaseFragment2 level.
    this.rankContainerFragmentInjector = MembersInjectors.delegatingTo(rankPresenterFragmentInjector);
    this.rankListPresenter = RankListPresenter_Factory.create(MembersInjectors.<RankListPresenter>noOp(), bookService);
    this.rankListPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), rankListPresenter);
    this.rankListRvFragmentInjector = MembersInjectors.delegatingTo(rankListPresenterFragmentInjector);
    // RankListFragment to the RV level to the BaseFragment2 level holding rankListPresenter.
    this.rankListFragmentInjector = MembersInjectors.delegatingTo(rankListRvFragmentInjector);
    this.hotWordsPresenter = HotWordsPresenter_Factory.create(
            MembersInjectors.<HotWordsPresenterImpl>noOp(), bookService);
    this.hotWordsPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            hotWordsPresenter);
    // GeneralSearchActivity is injected with the hot-words presenter.
    this.generalSearchActivityInjector = MembersInjectors.delegatingTo(hotWordsPresenterActivityInjector);
    this.bookSearchPresenter = BookSearchPresenter_Factory.create(
            MembersInjectors.<BookSearchPresenterImpl>noOp(), bookService);
    this.bookSearchPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), bookSearchPresenter);
    this.bookSearchRvFragmentInjector = MembersInjectors.delegatingTo(bookSearchPresenterFragmentInjector);
    // The three search fragments from here on each build their own BaseFragment2 → RV → concrete
    // chain.
    this.bookSearchFragmentInjector = MembersInjectors.delegatingTo(bookSearchRvFragmentInjector);
    this.tagSearchPresenter = TagSearchPresenter_Factory.create(MembersInjectors.<TagSearchPresenterImpl>noOp(), bookService);
    this.tagSearchPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), tagSearchPresenter);
    this.tagSearchRvFragmentInjector = MembersInjectors.delegatingTo(tagSearchPresenterFragmentInjector);
    this.tagSearchFragmentInjector = MembersInjectors.delegatingTo(tagSearchRvFragmentInjector);
    this.userSearchPresenter = UserSearchPresenter_Factory.create(MembersInjectors.<UserSearchPresenterImpl>noOp(), bookService);
    this.userSearchPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), userSearchPresenter);
    this.userSearchRvFragmentInjector = MembersInjectors.delegatingTo(userSearchPresenterFragmentInjector);
    this.userSearchFragmentInjector = MembersInjectors.delegatingTo(userSearchRvFragmentInjector);
    this.withdrawPresenter = WithdrawPresenterFactory.create(MembersInjectors.<WithdrawPresenter>noOp(), bookService);
    this.withdrawPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), withdrawPresenter);
    // UserPortletFragment is served by the withdraw presenter chain.
    this.userPortletFragmentInjector = MembersInjectors.delegatingTo(withdrawPresenterFragmentInjector);
    this.guarderPresenter = GuarderPresenterImpl_Factory.create(MembersInjectors.<GuarderPresenterImpl>noOp(), bookService);
    this.guarderPresenterActivityInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), guarderPresenter);
    this.guardianActivityInjector = MembersInjectors.delegatingTo(guarderPresenterActivityInjector);
    // A stops after the BaseActivity-level injector for identity images. The concrete
    // UploadIdentityCardActivity injector is created at the start of initializeBindingsB.
    this.identityImagePresenter = IdentityImagePresenterImpl_Factory.create(MembersInjectors.<IdentityImagePresenterImpl>noOp(), bookService);
    this.identityImagePresenterActivityInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), identityImagePresenter);
  }

  /**
   * Each inject overload is a single call to its prepared injector. It relies on the constructor
   * having set that field; there is no null check.
   */
  @Override
  public void inject(WriteCreateNewBookActivity activity) {
    writeCreateNewBookInjector.injectMembers(activity);
  }

  @Override
  public void inject(WriteBookInfoSettingActivity activity) {
    writeBookInfoSettingInjector.injectMembers(activity);
  }

  @Override
  public void inject(HomeFragment fragment) {
    homeFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(HomeActivity activity) {
    homeActivityInjector.injectMembers(activity);
  }

  /**
   * Runs the three-step chain ending at homePortletPresenterFragmentInjector.
   */
  @Override
  public void inject(HomePortletFragment fragment) {
    homePortletFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(IdolRankActivity activity) {
    idolRankActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(RankActivity activity) {
    // Runs the chain through the BaseTabActivity level to the rankConfigPresenter injector.
    rankActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(RankContainerFragment fragment) {
    rankContainerFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(RankListFragment fragment) {
    rankListFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(GeneralSearchActivity activity) {
    generalSearchActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(BookSearchFragment fragment) {
    bookSearchFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TagSearchFragment fragment) {
    tagSearchFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(UserSearchFragment fragment) {
    userSearchFragmentInjector.injectMembers(fragment);
  }

  /**
   * Injects through the withdraw presenter chain.
   */
  @Override
  public void inject(UserPortletFragment fragment) {
    userPortletFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(GuardianActivity activity) {
    guardianActivityInjector.injectMembers(activity);
  }

  /**
   * Uses the injector set in initializeBindingsB, which wraps the identity-image injector from A.
   */
  @Override
  public void inject(UploadIdentityCardActivity activity) {
    uploadIdentityCardActivityInjector.injectMembers(activity);
  }

  /**
   * The three online-sign fragment overloads each reach a different presenter through their
   * OnlineSignBaseFragment link.
   */
  @Override
  public void inject(OnlineSignFragment fragment){
    onlineSignFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(OnlineSuccessFragment fragment){
    onlineSuccessFragmentInjector.injectMembers(fragment);
  }
  @Override
  public void inject(OnlineSignInputFragment fragment){
    onlineSignInputFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(VerifyRealNameActivity activity){
    verifyRealNameActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(WriteBookSigningActivity activity) {
    writeBookSigningActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(WriteBookSignVerifyActivity activity) {
    writeBookSignVerifyActivityInjector.injectMembers(activity);
  }

  /**
   * Injects with the sign-step presenter.
   */
  @Override
  public void inject(OnLineSignFragmentsActivity activity) {
    onLineSignFragmentsActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(OnlineSignFailFragment fragment){
    onlineSignFailFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BookListActivity activity) {
    bookListActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(BookClassificationActivity activity) {
    bookClassificationActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(BookCategoryActivity activity) {
    bookCategoryActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(WriteBookSetCategoryActivity activity) {
    writeBookSetCategoryActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(WriteBookSetTagActivity activity) {
    writeBookSetTagActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(SubscribeTagActivity activity) {
    subscribeTagActivityInjector.injectMembers(activity);
  }

  /**
   * No concrete-type injector exists for this class, so the
   * BaseActivity<SubscribeTagPresenterImpl> injector is called directly. Java accepts this call
   * only because SubribeTagActivity is assignable to that base type.
   */
  @Override
  public void inject(SubribeTagActivity activity) {
    subscribeTagPresenterActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(FavorBooksFragment fragment) {
    favorBooksFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FavorStoriesFragment fragment) {
    favorStoriesFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(WritePortletFragment fragment) {
    writePortletFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(WritePublishShareActivity activity) {
    writePublishShareActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(UserIncomeActivity activity) {
    userIncomeActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(CashOutActivity activity) {
    cashOutActivityInjector.injectMembers(activity);
  }

  /**
   * Injects the income VerifyPresenterImpl, not the onlinesign or write.sign verify presenters.
   */
  @Override
  public void inject(MobileMessageActivity activity) {
    mobileMessageActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(ChangeMobileActivity activity) {
    changeMobileActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(InputCashOutInfoActivity activity) {
    inputCashOutInfoActivityInjector.injectMembers(activity);
  }

  /**
   * Last overload. It relies on initializeBindingsC having run.
   */
  @Override
  public void inject(DiagnosePortletActivity activity) {
    diagnosePortletActivityInjector.injectMembers(activity);
  }

  /**
   * Runs second. It reads bookService and identityImagePresenterActivityInjector from A, then
   * builds the online-sign, signing, module-list, classification, category, tag, subscribe,
   * favourites and secret-code bindings.
   */
  private void initializeBindingsB(Builder builder) {
    // Needs identityImagePresenterActivityInjector from initializeBindingsA. Without it, the value
    // passed here would be null.
    this.uploadIdentityCardActivityInjector = MembersInjectors.delegatingTo(
        identityImagePresenterActivityInjector
    );
    this.signPreviewPresenter = SignPreviewPresenterImpl_Factory.create(MembersInjectors.<SignPreviewPresenterImpl>noOp(), bookService);
    this.signPreviewPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), signPreviewPresenter);
    this.signPreviewBaseFragmentInjector = MembersInjectors.delegatingTo(signPreviewPresenterFragmentInjector);
    // Trace: inject(OnlineSignFragment) goes here, then to signPreviewBaseFragmentInjector, then
    // to signPreviewPresenterFragmentInjector, which reads signPreviewPresenter.
    this.onlineSignFragmentInjector = MembersInjectors.delegatingTo(signPreviewBaseFragmentInjector);
    this.qqGroupPresenter =
      QQGroupPresenterImpl_Factory.create(MembersInjectors.<QQGroupPresenterImpl>noOp(), bookService);
    this.qqGroupPresenterFragmentInjector = 
      BaseFragment_MembersInjector.create(MembersInjectors.noOp(), qqGroupPresenter);
    this.qqGroupBaseFragmentInjector = MembersInjectors.delegatingTo(qqGroupPresenterFragmentInjector);
    this.onlineSuccessFragmentInjector = MembersInjectors.delegatingTo(qqGroupBaseFragmentInjector);
    // VerifyPresenterImpl_Factory resolves to the onlinesign package through the imports.
    this.onlineVerifyPresenter =
            VerifyPresenterImpl_Factory.create(MembersInjectors.<VerifyPresenterImpl>noOp(), bookService);
    this.onlineVerifyPresenterFragmentInjector =
      BaseFragment_MembersInjector.create(MembersInjectors.noOp(), onlineVerifyPresenter);
    this.onlineVerifyBaseFragmentInjector =
            MembersInjectors.delegatingTo(onlineVerifyPresenterFragmentInjector);
    this.onlineSignInputFragmentInjector =MembersInjectors.delegatingTo(onlineVerifyBaseFragmentInjector);
    this.onlineSignPresenter = OnlineSignPresenterImplFactory.create(
            MembersInjectors.<OnlineSignPresenterImpl>noOp(), bookService);
    this.onlineSignPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            onlineSignPresenter);
    this.verifyRealNameActivityInjector = MembersInjectors.delegatingTo(onlineSignPresenterActivityInjector);
    this.signingPresenter = SigningPresenterFactory.create(
            MembersInjectors.<SigningPresenter>noOp(), bookService);
    this.signingPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            signingPresenter);
    this.writeBookSigningActivityInjector = MembersInjectors.delegatingTo(signingPresenterActivityInjector);
    // Written out in full because the simple name VerifyPresenterFactory is imported from the
    // income package. This one builds the write.sign VerifyPresenter.
    this.signVerifyPresenter = com.lordalio.module.write.sign.presenter.VerifyPresenterFactory.create(
            MembersInjectors.<VerifyPresenter>noOp(),
            bookService);
    this.signVerifyPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            signVerifyPresenter);
    this.writeBookSignVerifyActivityInjector = MembersInjectors.delegatingTo(signVerifyPresenterActivityInjector);
    this.signStepPresenter = SignStepPresenterImpl_Factory.create(
            MembersInjectors.<SignStepPresenterImpl>noOp(),
            bookService);
    this.signStepPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            signStepPresenter);
    this.onLineSignFragmentsActivityInjector = MembersInjectors.delegatingTo(signStepPresenterActivityInjector);
    this.signTargetPresenter = SignTargetPresenterImpl_Factory.create(
            MembersInjectors.<SignTargetPresenterImpl>noOp(), bookService);
    this.signTargetPresenterFragmentInjector = BaseFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            signTargetPresenter);
    this.signTargetBaseFragmentInjector =
            MembersInjectors.delegatingTo(signTargetPresenterFragmentInjector);
    // OnlineSignFailFragment ends at the sign-target presenter.
    this.onlineSignFailFragmentInjector = MembersInjectors.delegatingTo(signTargetBaseFragmentInjector);
    this.modulePresenter = ModulePresenterFactory.create(MembersInjectors.<ModulePresenterImpl>noOp(),
            bookService);
    this.modulePresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            modulePresenter);
    this.modulePresenterRvActivityInjector = MembersInjectors.delegatingTo(modulePresenterActivityInjector);
    // BookListActivity to the BaseRvActivity level to the BaseActivity level holding
    // modulePresenter.
    this.bookListActivityInjector = MembersInjectors.delegatingTo(modulePresenterRvActivityInjector);
    this.bookClassificationPresenter = BookClassificationPresenterImpl_Factory.create(
            MembersInjectors.<BookClassificationPresenterImpl>noOp(),
            bookService);
    this.bookClassificationPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            bookClassificationPresenter);
    this.bookClassificationRvActivityInjector = MembersInjectors.delegatingTo(bookClassificationPresenterActivityInjector);
    this.bookClassificationActivityInjector =
            MembersInjectors.delegatingTo(bookClassificationRvActivityInjector);
    this.bookCategoryPresenter = BookCategoryPresenterImpl_Factory.create(
            MembersInjectors.<BookCategoryPresenterImpl>noOp(),
            bookService);
    this.bookCategoryPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            bookCategoryPresenter);
    // BookCategoryActivity has no RV link and delegates straight to the BaseActivity-level
    // injector.
    this.bookCategoryActivityInjector = MembersInjectors.delegatingTo(bookCategoryPresenterActivityInjector);
    this.categoryPresenter = CategoryPresenterFactory.create(
            MembersInjectors.<CategoryPresenterImpl>noOp(),
            bookService);
    this.categoryPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            categoryPresenter);
    this.categoryPresenterRvActivityInjector = MembersInjectors.delegatingTo(categoryPresenterActivityInjector);
    this.writeBookSetCategoryActivityInjector =
            MembersInjectors.delegatingTo(categoryPresenterRvActivityInjector);
    this.tagsPresenter = TagsPresenterFactory.create(
            MembersInjectors.<TagsPresenterImpl>noOp(),
            bookService);
    this.tagsPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            tagsPresenter);
    this.writeBookSetTagActivityInjector = MembersInjectors.delegatingTo(tagsPresenterActivityInjector);
    this.subscribeTagPresenter = SubscribeTagPresenterFactory.create(
            MembersInjectors.<SubscribeTagPresenterImpl>noOp(),
            bookService);
    this.subscribeTagPresenterActivityInjector = BaseActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            subscribeTagPresenter);
    // Wraps the injector that inject(SubribeTagActivity) also calls directly, so both screens
    // share the same presenter provider.
    this.subscribeTagActivityInjector = MembersInjectors.delegatingTo(subscribeTagPresenterActivityInjector);
    this.favorBooksPresenter = FavorBooksPresenterFactory.create(MembersInjectors.<FavorBooksPresenter>noOp(), bookService);
    this.favorBooksPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), favorBooksPresenter);
    this.favorBooksRvFragmentInjector = MembersInjectors.delegatingTo(favorBooksPresenterFragmentInjector);
    this.favorBooksFragmentInjector = MembersInjectors.delegatingTo(favorBooksRvFragmentInjector);
    this.favorStoriesPresenter = FavorStoriesPresenterFactory.create(MembersInjectors.<FavorStoriesPresenter>noOp(), bookService);
    this.favorStoriesPresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), favorStoriesPresenter);
    this.favorStoriesRvFragmentInjector = MembersInjectors.delegatingTo(favorStoriesPresenterFragmentInjector);
    this.favorStoriesFragmentInjector =MembersInjectors.delegatingTo(favorStoriesRvFragmentInjector);
    // The secret-code presenter backs WritePortletFragment, while the alt variant below backs
    // WritePublishShareActivity.
    this.secretCodePresenter = SecretCodePresenterFactory.create(MembersInjectors.<SecretCodePresenterImpl>noOp
            (), bookService);
    this.secretCodePresenterFragmentInjector = BaseFragment_MembersInjector.create(MembersInjectors.noOp(), secretCodePresenter);
    this.writePortletFragmentInjector = MembersInjectors.delegatingTo(secretCodePresenterFragmentInjector);
    this.secretCodeAltPresenter = SecretCodeAltPresenterFactory.create(MembersInjectors.<SecretCodeAltPresenterImpl>noOp(), bookService);
    this.secretCodeAltPresenterActivityInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), secretCodeAltPresenter);
    // Last assignment in B. After this only initializeBindingsC remains.
    this.writePublishShareActivityInjector = MembersInjectors.delegatingTo(secretCodeAltPresenterActivityInjector);
  }

  /** Builder for {@link AppInjectorComponent}. */
  public static final class Builder {
    /**
     * Required. build() throws IllegalStateException if it was never set.
     */
    private AppModule appModule;
    /**
     * Optional. build() creates a default ApiModule when it is still null.
     */
    private ApiModule apiModule;

    private Builder() {}

    /**
     * appModule must have been set, because the setter never stores null and this check catches
     * the never-called case. A missing apiModule is filled in here, so the constructor can always
     * read builder.apiModule. Each call makes a new component with its own scoped client and Api.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      // Defaulting happens on the builder itself, so a second build() call reuses this same
      // ApiModule instance.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }

      return new AppInjectorComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException. The null check in build() can therefore only
     * mean the setter was never called.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }

    /**
     * Replaces the default ApiModule. It also rejects null at once, so build() only defaults when
     * this setter was never called.
     */
    public Builder apiModule(ApiModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
