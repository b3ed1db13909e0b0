package dlp.openin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.lanrilor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

/**
 * S21 (DLP open-in): a document opens only in an approved app (names compared without case), and
 * with no approved app able to open it the user is told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenInPolicyTest {

    private static ResolveInfo viewer(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".View";
        return info;
    }

    @Test
    public void opensOnlyInApprovedApps() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        Uri uri = Uri.parse("content://docs/report.pdf");
        for (String app : new String[]{"com.a.viewer", "com.b.viewer"}) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(IntentUtils.createViewIntent(uri, "application/pdf"), viewer(app));
        }
        final List<String>[] allowed = new List[]{Collections.singletonList("COM.B.Viewer")};
        DocumentOpener opener = new DefaultDocumentOpener(() -> allowed[0]);

        opener.openUri(activity, uri);
        assertEquals("com.b.viewer", shadowOf(activity).getNextStartedActivity().getPackage());

        // A file name with a space is looked up again in its encoded form.
        assertEquals("application/pdf", IntentUtils.getMimeType(Uri.parse("content://docs/Q3 report.pdf")));

        allowed[0] = Collections.singletonList("com.c.other");
        opener.openUri(activity, uri);
        assertEquals(activity.getString(R.string.awsdk_view_common_application_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
