package app.packages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.Savings$Bank;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

/** Screen 8, the package list the profile, the banners and the Flutter side open. */
@RunWith(RobolectricTestRunner.class)
public class PackageListFragmentTest {
    private static final String PACKAGES = "{\"status\":\"1\",\"package\":["
            + "{\"id\":\"1\",\"package_name\":\"Reguler\",\"package_type\":0},"
            + "{\"id\":\"2\",\"package_name\":\"Soal\",\"package_type\":1},"
            + "{\"id\":\"3\",\"package_name\":\"Guru\",\"package_type\":5}]}";

    @Before
    public void user() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        TempStorage.put("user", new Gson().fromJson("{\"content\":{\"user_id\":\"5\",\"classId\":\"497526\",\"customBoardId\":\"1\"}}", MAPIRespAuthLogin.class));
    }

    private PackageListFragment open(ModelPackages model) {
        Savings$Bank.saveParcelById(8, model);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 8).putExtra("object", 8);
        PackageListFragment list = (PackageListFragment) Robolectric.buildActivity(ActivityBlank.class, intent).setup().get().getShownFragment();
        list.showPackages(new Gson().fromJson(PACKAGES, MAPIRespPackagesAll.class));
        return list;
    }

    @Test
    public void aRequestedTypeShowsOnlyItsPackages() {
        PackageListFragment list = open(new ModelPackages(ModelPackages.PACKAGE_GURU));

        assertEquals(1, list.packages.size());
        assertEquals("Guru", list.packages.get(0).package_name);
    }

    @Test
    public void theP2pDefaultShowsEveryPackage() {
        assertEquals(3, open(new ModelPackages()).packages.size());
    }
}
