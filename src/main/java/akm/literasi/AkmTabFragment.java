/*
 * Shows two pages of paper lists, Literasi at position 0 and Numerasi at position 1, and reloads
 * both from the server each time the fragment resumes. onResume requests the Literasi list
 * (paper_type 19), and its success callback stores the result in the shared model and then
 * requests the Numerasi list (paper_type 20), so the two requests run one after the other. The
 * Numerasi callback stores its result and installs a fresh pager adapter, whose getItem builds
 * each page from the model's two responses. Pager and tab strip are kept in step by listeners in
 * both directions, and page selections feed a tracking event that fires once per page.
 */
package akm.literasi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutAKMTab;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;

import java.util.HashMap;

public class AkmTabFragment extends TrackerFragment {
  /**
   * Set on the first selection of the Literasi page so its tracking event fires at most once per
   * fragment instance; this flag and numerasiTracked are not written to the saved state.
   */
  public boolean literasiTracked;
  public boolean numerasiTracked;
  public ViewPager viewPager;
  public TabLayout tabLayout;
  public TabLayout.Tab numerasiTab, literasiTab;
  public TabPagerAdapter pagerAdapter;
  public ViewPager.OnPageChangeListener tabLayoutPageListener;
  public ViewPager.OnPageChangeListener pageChangeListener;
  public TabLayout.OnTabSelectedListener onTabSelectedListener;

  public ModelLayoutAKMTab model;

  public static AkmTabFragment newInstance() {
    return new AkmTabFragment();
  }

  {
    // Created in an instance initializer so the listener already exists when inflated() registers
    // it on the pager; only page selection is acted on, scrolling callbacks do nothing.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float v, int i1) {
      }

      @Override public void onPageSelected(int position) {
        trackPageSelected(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    };
  }

  @Override public void inflated(@NonNull View view) {
    super.inflated(view);

    // The model is loaded through SavingsBank from the id in the host activity's intent extra
    // "object", with 0 used when the extra is missing.
    model = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutAKMTab.class);
    AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar),
        R.drawable.back);

    viewPager = view.findViewById(R.id.viewpager);
    // With only two pages, an offscreen limit of 2 keeps both page fragments alive instead of
    // destroying the one not shown.
    viewPager.setOffscreenPageLimit(2);
    tabLayout = view.findViewById(R.id.tab);
    // This listener moves the tab indicator as the pager scrolls, while onTabSelectedListener
    // moves the pager when a tab is tapped, so each side follows the other.
    tabLayoutPageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
    pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(tabLayoutPageListener);
    viewPager.addOnPageChangeListener(pageChangeListener);
    initTabSelectedListener();
    tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    // Tabs are added in the same order as the adapter positions: Literasi first for page 0,
    // Numerasi second for page 1.
    addLiterasiTab("Literasi");
    addNumerasiTab("Numerasi");
  }

  /**
   * Second step of the refresh chain, called from LiterasiListCallback.onSuccess. The checksum is
   * an upper-case MD5 over the parameter values in a fixed order followed by two fixed strings, so
   * adding or reordering a field means changing the hash call in step.
   */
  public void fetchNumerasiPapers(MAPIRespSoalPaperList soalpaperApi) {
    HashMap<String, String> param = new HashMap<>();
    MAPIRespAuthLogin myModel = SavingsBank.getUser();
    param.put("user_id", myModel.content.user_id + "");
    param.put("student_type", "1");
    param.put("board_id", myModel.content.customBoardId + "");
    param.put("class_id", myModel.content.classId + "");
    param.put("action", "paper_list");
    param.put("paper_type", "20");
    param.put("checksum", AppUtils.Md5Util.md5HashUpper(param.get("user_id"), param.get("student_type"), param.get("board_id"), param.get("class_id"), param.get("action"), param.get("paper_type"), "YOUR_APP_ID", "YOUR_APP_KEY"));
    enqueueRequestSafely(
        getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", param,
            new TypeToken<MAPIRespSoalPaperList>() {
            }.getType(),
            new NumerasiListCallback(soalpaperApi)
        )
    );
  }

  /**
   * First step of the refresh chain; it builds the same parameters and checksum as
   * fetchNumerasiPapers except paper_type 19, and its callback starts the Numerasi request on
   * success.
   */
  public final void fetchLiterasiPapers() {
    HashMap<String, String> param = new HashMap<>();
    MAPIRespAuthLogin user = SavingsBank.getUser();
    param.put("user_id", user.content.user_id + "");
    param.put("student_type", "1");
    param.put("board_id", user.content.customBoardId + "");
    param.put("class_id", user.content.classId + "");
    param.put("action", "paper_list");
    param.put("paper_type", "19");
    param.put("checksum", AppUtils.Md5Util.md5HashUpper(param.get("user_id"), param.get("student_type"), param.get("board_id"), param.get("class_id"), param.get("action"), param.get("paper_type"), "YOUR_APP_ID", "YOUR_APP_KEY"));
    enqueueRequest(
        getClass(), ApiRequests.postJsonWithServer(getBaseActivity(), "https://assessment.example/school_lms/public", "/api/v1.0/indoadvance", param,
            new TypeToken<MAPIRespSoalPaperList>() {
            }.getType(),
            new LiterasiListCallback()
        )
    );
  }

  /**
   * item_tab is inflated with no parent and cast straight to TextView, so its root must be a
   * TextView; the tab is kept in literasiTab so NumerasiListCallback can select it again after a
   * reload.
   */
  public final void addLiterasiTab(String Title) {
    TextView textView = (TextView) (LayoutInflater.from(getActivity())).inflate(
        R.layout.item_tab, null);
    textView.setText(Title);
    literasiTab = tabLayout.newTab();
    literasiTab.setCustomView(textView);
    tabLayout.addTab(literasiTab);
  }

  public final void addNumerasiTab(String Title) {
    TextView textView = (TextView) (LayoutInflater.from(getActivity())).inflate(
        R.layout.item_tab, null);
    textView.setText(Title);
    numerasiTab = tabLayout.newTab();
    numerasiTab.setCustomView(textView);
    tabLayout.addTab(numerasiTab);
  }

  /**
   * setHasOptionsMenu lets onOptionsItemSelected receive the toolbar's home arrow; a model saved
   * under "key" replaces the field only when the bundle yields one.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    ModelLayoutAKMTab jsonFromBundle = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelLayoutAKMTab.class);
    if (jsonFromBundle != null) {
      model = jsonFromBundle;
    }
  }

  /**
   * Only the home arrow is handled here, and it runs the activity's back action; every other item
   * goes to the superclass.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    }
    getActivity().onBackPressed();
    return true;
  }

  /**
   * Every resume restarts the whole Literasi-then-Numerasi fetch, so coming back to this screen
   * loads both lists again.
   */
  @Override public void onResume() {
    super.onResume();
    fetchLiterasiPapers();
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", model);
    super.onSaveInstanceState(outState);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_soal_akm_tab;
  }

  /**
   * getItemPosition returns POSITION_NONE, so when the data set changes the pager destroys and
   * recreates pages instead of keeping ones built from an older model.
   */
  public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Position 0 builds the Literasi list page and any other position the Numerasi page, each
     * reading its response from model at the moment the page is created.
     */
    @NonNull @Override public Fragment getItem(int position) {
      AppUtils.logDebug("Fragment getItem:" + position);
      if (position == 0) {
        return PaperListFragment.newInstance(position, model.responseLiterasi);
      } else {
        return NumerasiFragment.newInstance(position, model.responseNumerasi);
      }
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override public int getItemPosition(@NonNull Object object) {
      return POSITION_NONE;
    }
  }

  public void initTabSelectedListener() {
    onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position, true);
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override public void onTabReselected(TabLayout.Tab tab) {
      }
    };
  }

  /**
   * Each page's event is sent only on its first selection, tracked by the two flags; positions
   * other than 0 and 1 send nothing, and the map passed is empty.
   */
  public void trackPageSelected(int position) {
    HashMap<String, String> map = new HashMap<>();
    if (position == 0) {
      if (!literasiTracked) {
        literasiTracked = true;
        trackAdjustEvent("866s0e", map);
      }
    } else if (position == 1) {
      if (!numerasiTracked) {
        numerasiTracked = true;
        trackAdjustEvent("hlr05o", map);
      }
    }
  }

  /**
   * On failure only the loading state is cleared, so the Numerasi request is not made and the
   * current pages stay as they are.
   */
  public class LiterasiListCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {
    @Override public boolean shouldIgnoreStatus() {
      return true;
    }

    @Override public void onFailure2(String status, String message) {
      setLoading(false);
    }

    @Override public void onSuccess(MAPIRespSoalPaperList literasiResponse) {
      model.responseLiterasi = literasiResponse;
      fetchNumerasiPapers(literasiResponse);
    }
  }

  /**
   * Last step of the chain: loading is cleared, the Numerasi result stored, and a new adapter
   * installed so both pages are rebuilt from the updated model.
   */
  public class NumerasiListCallback implements ApiRequests.ApiCallback<MAPIRespSoalPaperList> {
    public NumerasiListCallback(MAPIRespSoalPaperList soalpaperApi) {
    }

    @Override public boolean shouldIgnoreStatus() {
      return true;
    }

    @Override public void onFailure2(String status, String message) {
      setLoading(false);
    }

    @Override public void onSuccess(MAPIRespSoalPaperList numerasiResponse) {
      setLoading(false);
      model.responseNumerasi = numerasiResponse;
      pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
      viewPager.setAdapter(pagerAdapter);

      AppUtils.logDebug("Fragment getItem: Must Refresh:HACK:5");
      // Selects the Literasi tab after the adapter swap; if that tab was not already selected,
      // onTabSelectedListener moves the pager to page 0.
      tabLayout.selectTab(literasiTab, true);
      AppUtils.logDebug("Fragment getItem: Must Refresh");
    }
  }
}
