/*
 * Starts every activity in the app's manifest once, checking that each can open in the state its
 * callers leave. First, AppHelper is filled with the current post, neta profile, issue, question
 * and location that the screens read. Each intent targets the component by class, unless the
 * activity declares a DEFAULT-category filter that is not a VIEW filter; then that filter's first
 * action is used, so the manifest action itself is exercised. Any failure is rethrown with the
 * activity name and the intent.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.parse.ParseUser;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Constituency;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Post;
import com.talrirex.mygap.model.Question;

import org.junit.Test;

/** Every activity of the manifest opens from its action (or by class where the manifest gives none). */
public class ScreensTest extends AppTest {
    @Test
    public void everyActivityOpensFromItsManifestAction() throws Exception {
        // what the screens' callers leave in AppHelper before starting them
        Post post = Post.fetch(Device.app(), null, PushTest.storePost("screen neta", unique("Post ")).getObjectId());
        ParseUser user = citizen("Screen Tester");
        Constituency cons = constituency(unique("screens"), 28.6139, 77.2090);
        AppHelper.currentPost = post;
        AppHelper.currentProfile = post.getNeta();
        AppHelper.currentIssue = Issue.loadByObjectId(Device.app(), user, PushTest.storeIssue(user, cons, unique("Issue ")).getObjectId());
        AppHelper.currentQuestion = Question.fetchById(Device.app(), user, PushTest.storeQuestion(user, cons, unique("Question ")).getObjectId());
        AppHelper.latitude = 28.6139;
        AppHelper.longitude = 77.2090;
        PackageManager pm = Device.app().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(Device.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            ComponentName component = new ComponentName(info.packageName, info.name);
            Intent intent = new Intent().setComponent(component);
            for (IntentFilter filter : shadowOf(pm).getIntentFiltersForActivity(component)) {
                // A later matching filter replaces an earlier one; VIEW filters are skipped, since
                // they expect data the bare action intent lacks.
                if (filter.hasCategory(Intent.CATEGORY_DEFAULT) && !filter.hasAction(Intent.ACTION_VIEW)) {
                    intent = new Intent(filter.getAction(0));
                }
            }
            try {
                assertNotNull(Device.start(intent));
            } catch (Throwable t) {
                // The activity name and intent go into the message, so a failure shows which
                // manifest entry broke.
                throw new AssertionError(info.name + " from " + intent, t);
            }
        }
    }
}
