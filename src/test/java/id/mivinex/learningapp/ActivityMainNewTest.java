package id.mivinex.learningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.content.CacheHelper;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.modelapi.MAPIRespReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainNewTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback()
                .answer("/", "{\"status\":\"1\"}")
                .answer("/api/v1.1/boardclasslists", "{\"status\":\"1\",\"content\":[{\"subjects\":[{\"subject_name\":\"Matematika\"}]}]}")
                .answer("/api/v1.0/subscriptionlist", "{\"status\":\"1\",\"lists\":[{\"class_id\":\"7\",\"board_id\":\"3\",\"subject_ids\":\"all\"}]}")
                .answer("/api/mobile/tp/events", "{\"status\":\"1\",\"home_banner\":[{\"picture\":\"\",\"action\":2,\"action_data\":\"{\\\"code\\\":\\\"PROMO\\\"}\"},{\"picture\":\"\",\"action\":0}]}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** The home fills the dashboard and subscription caches, shows the event banners, and its Soal entry opens the Soal loader (131) and a coupon banner the package store (8). */
    @Test
    public void loadsTheCachesShowsTheBannersAndOpensTheScreens() {
        ActivityMainNew home = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        ViewPager banners = home.findViewById(R.id.pager_banner);
        Loopback.until(() -> CacheHelper.getDashboardData() != null && CacheHelper.getSubscriptionList() != null && banners.getAdapter() != null);
        assertEquals("Matematika", CacheHelper.getDashboardData().content.get(0).subjects.get(0).subject_name);
        assertEquals("all", CacheHelper.getSubscriptionList().lists.get(0).subject_ids);
        assertEquals(2, banners.getAdapter().getCount());

        Tap.on(home.findViewById(R.id.btn_home_soal));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityBlank.class.getName(), next.getComponent().getClassName());
        assertEquals(131, next.getIntExtra("fragment", 0));
        // The first banner's coupon opens the package store (8) with its code.
        Tap.on(banners.getChildAt(0).findViewById(R.id.cardview_item));
        assertEquals(8, shadowOf(home).getNextStartedActivity().getIntExtra("fragment", 0));
        assertEquals("PROMO", SavingsBank.loadParcelById(8, ModelPackages.class).defaultCoupon);
    }

    /** The report entry fetches the learning report and opens it (18) with it; its two insight cards show the highest and the lowest subject, and each card's summary opens that subject's insight (21). */
    @Test
    public void theReportEntryOpensTheFetchedReport() {
        // A subject's progress (its syllabus coverage) and the report answer on the same path.
        String subject = "{\"status\":\"1\",\"report\":{\"progress\":{\"statics\":{\"total_time\":\"30\"},\"test_adaptive\":[],\"key_focus_area\":[],"
                + "\"study_now\":{\"subject_name\":\"IPA\",\"ptotal_lession\":\"4\",\"total_video\":\"2\",\"subject_bg\":\"#3366AA\"},\"subject_detail\":{\"subject_name\":\"IPA\","
                + "\"number_of_test_taken\":\"3\",\"average_score\":\"60\",\"no_of_video_of_subject\":\"2\",\"no_of_excersice_of_subject\":\"4\",\"accuracy\":\"60\"}},"
                + "\"syllabus_coverage\":{\"master_of_materials\":[],\"content_consumption\":[],\"syllabus_detail\":{\"learn\":\"1\",\"practice\":\"1\"}}}}";
        server.answer("/api/v1.1/subjectwiseprogressreportindo", body -> body.contains("syllabus_coverage") ? subject : "{\"status\":\"1\",\"brief_report\":{\"subject_wise_progress\":[{\"subject_name\":\"IPA\",\"color\":\"#3366AA\",\"sub_icon\":\"\"}],"
                + "\"statics\":{\"kamu\":{},\"user_terabaik\":{},\"rata_rata_user\":{}},\"total_time_spent\":{},"
                + "\"insight\":{\"highest_value\":{\"subject_name\":\"IPA\",\"score\":85,\"average_score\":70},\"lowest_value\":{\"subject_name\":\"IPS\",\"score\":40,\"average_score\":55}}},"
                + "\"progress_belajar\":{\"subject_wise_progress\":[{\"id\":\"4\",\"subject_name\":\"IPA\",\"color\":\"#3366AA\",\"icon\":\"\",\"sub_icon\":\"\",\"progress\":60}],\"recently_taken_test\":[]}}");
        ActivityMainNew home = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        Tap.on(home.findViewById(R.id.btn_home_report));
        Loopback.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(18, report.getIntExtra("fragment", 0));
        assertEquals("IPA", SavingsBank.loadParcelById(report.getIntExtra("object", 0), MAPIRespReport.class).brief_report.subject_wise_progress.get(0).subject_name);

        ActivityBlank shown = Robolectric.buildActivity(ActivityBlank.class, report).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View highest = shown.findViewById(R.id.insights1), lowest = shown.findViewById(R.id.insights2);
        assertEquals("Nilai Tertinggi IPA 85.0 Rata-rata: 70.0*", card(highest));
        assertEquals("Nilai Terendah IPS 40.0 Rata-rata: 55.0*", card(lowest));
        // The report's pages have room below its tabs, and the summary scrolls to the lowest card.
        assertTrue(shown.findViewById(R.id.pager).getHeight() > 0);
        Tap.on(lowest.findViewById(R.id.btn_summary));
        Intent insight = shadowOf(shown).getNextStartedActivity();
        assertEquals(21, insight.getIntExtra("fragment", 0));
        assertEquals("IPS", SavingsBank.loadParcelById(21, MAPIRespReport.BriefReport.Insight.Base.class).subject_name);

        // The learning-progress tab lists the subjects; a subject's progress (33) opens on its progress page, and its score tab turns to the scores.
        Tap.on(shown.findViewById(R.id.txt_detailedanalysis));
        Tap.slide(shown.findViewById(R.id.pager));
        Tap.on(shown.findViewById(R.id.btn_card));
        Loopback.until(() -> shadowOf(shown).peekNextStartedActivity() != null);
        ActivityBlank detail = Robolectric.buildActivity(ActivityBlank.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        assertEquals(33, detail.getIntent().getIntExtra("fragment", 0));
        Tap.on(detail.findViewById(R.id.txt_detailnilai));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
    }

    private static String card(View card) {
        return ((TextView) card.findViewById(R.id.txt_title)).getText() + " " + ((TextView) card.findViewById(R.id.txt_subject)).getText()
                + " " + ((TextView) card.findViewById(R.id.txt_number)).getText() + " " + ((TextView) card.findViewById(R.id.txt_average)).getText();
    }
}
