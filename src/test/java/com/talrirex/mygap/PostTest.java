/*
 * Robolectric tests that drive the single post page and the comments screen against the Parse
 * server, checking both the rendered views and the rows saved on the server. Static helpers build
 * server-side data (comment rows, a dropped session) and open the page. The page is opened with
 * the post already in AppHelper.currentPost, so a user must be signed in and the post must exist
 * before page() is called. The push test instead pins a fetched post under the "push" label and
 * starts the page with a "push" extra. After every action a test calls Device.settle() before it
 * asserts, so background loading and saving have finished.
 */
package com.talrirex.mygap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;
import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Post;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.util.List;

import javax.imageio.ImageIO;

/** A neta's post: its page (from a card or a push), like and unlike, comments on the page and the comments screen. */
public class PostTest extends AppTest {

    /** A PostComment row as the app saves it (post, content, user); the server adds pUser and counts numComments. */
    static void comment(ParseObject post, ParseUser user, String content) throws ParseException {
        ParseObject comment = new ParseObject("PostComment");
        comment.put("post", post);
        comment.put("content", content);
        comment.put("user", user);
        comment.save();
    }

    /**
     * Queries the server for every PostComment of the post; tests use the list's emptiness and
     * size to tell whether a submit reached the server.
     */
    static List<ParseObject> comments(ParseObject post) throws ParseException {
        return ParseQuery.getQuery("PostComment").whereEqualTo("post", post).find();
    }

    /** Opens the post page as the timeline card does, with the post in AppHelper.currentPost. */
    static Activity page(ParseObject post) throws Exception {
        // The post is fetched for the signed-in user before the activity starts, so the page finds
        // it as soon as it is created.
        AppHelper.currentPost = Post.fetch(Device.app(), ParseUser.getCurrentUser(), post.getObjectId());
        Activity activity = Device.start(new Intent("com.talrirex.mygap.Single_Post_Page"));
        // Lets the page's loading finish before the caller reads the screen.
        Device.settle();
        return activity;
    }

    /** The user signed out on another phone: the server drops the session this one still holds. */
    static void signedOutElsewhere() throws ParseException {
        // Deletes the first session the server returns, which these tests take to be this device's
        // own, so the app's next save under that session is refused.
        ParseQuery.getQuery(ParseSession.class).getFirst().delete();
    }

    /**
     * The page and the comments screen share the comments_input and Submit ids, so both are driven
     * through this helper; settling afterwards lets the save and the screen update run before the
     * caller asserts.
     */
    static void submit(Activity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.comments_input)).setText(text);
        activity.findViewById(R.id.Submit).performClick();
        Device.settle();
    }

    @Test
    public void timelineCardOpensThePageWithNetaContentPictureAndComments() throws Exception {
        ParseObject neta = TimelineTest.neta("Vikram Singh");
        // The neta's picture is 40x20, not square, so the 20x20 check at the end shows the image
        // was cut down to its smaller side.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        neta.getParseUser("pUser").put("pic", new ParseFile("name.png", png.toByteArray()));
        neta.getParseUser("pUser").save();
        ParseObject post = TimelineTest.post(neta, "Road repairs start today", 5);
        // Giving the post a file is what makes post_pic visible on the page.
        post.put("file", new ParseFile("picture.png", new byte[]{1, 2, 3}));
        post.save();
        ParseUser other = citizen("Lata");
        comment(post, other, "About time");
        ParseUser user = citizen("Mohan");
        comment(post, user, "Which road?");
        TimelineTest.follow(user, neta);
        constituency(unique("page"), -57.0, -47.0);
        Activity dashboard = TimelineTest.dashboard();

        // Clicking the first card starts the page; Device.next returns the activity the dashboard
        // started.
        TimelineTest.card(dashboard, 0).performClick();
        Activity activity = Device.next(dashboard);
        Device.settle();

        List<String> screen = Device.screen(activity);
        // The page shows the neta name and the content with a trailing space, so the expected
        // strings include it.
        assertTrue(screen.toString(), screen.contains("Vikram Singh "));
        assertTrue(screen.contains("Road repairs start today "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_pic).getVisibility());
        // The count covers the two comments seeded above, one by other and one by user.
        assertTrue(screen.contains("Showing 2 updates"));
        assertTrue(screen.contains("About time"));
        // Commenter names are shown as AppHelper.capitalizeWords renders them.
        assertTrue(screen.contains(AppHelper.capitalizeWords(other.getUsername())));
        assertTrue(screen.contains("Which road?"));
        // the neta's picture, cropped to a circle
        ImageView picture = (ImageView) activity.findViewById(R.id.post_neta_image);
        // The picture arrives asynchronously, so poll up to 100 times at 50 ms, about five seconds
        // in all, idling the main looper each time so posted results reach the view; the loop
        // stops as soon as a BitmapDrawable is set.
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The 40x20 source cut to its smaller side gives 20 by 20.
        assertEquals(20, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void eachPushOpensItsOwnPost() throws Exception {
        ParseObject neta = TimelineTest.neta("Asif Khan");
        ParseObject first = TimelineTest.post(neta, "Camp on Sunday", 5);
        ParseObject second = TimelineTest.post(neta, "Camp moved to Monday", 1);
        citizen("Nisha");
        // With currentPost cleared, the page can get its post only from the copy pinned for the
        // push.
        AppHelper.currentPost = null;

        for (ParseObject post : List.of(first, second)) {
            // as Pushreceiver does for a "post" push
            ParseObject.unpinAll("push");
            Post.fetch(Device.app(), ParseUser.getCurrentUser(), post.getObjectId()).pinLocally();
            // A controller, not Device.start, so the same page can be recreated from the same
            // intent.
            ActivityController<? extends Activity> page =
                    Device.controller(new Intent("com.talrirex.mygap.Single_Post_Page").putExtra("push", true));
            // Each post is checked on first creation and again after recreation.
            for (boolean turned : new boolean[]{false, true}) {
                if (turned) {
                    page.recreate(); // turning the phone: Android recreates the page with the same intent
                }
                Device.settle();

                List<String> screen = Device.screen(page.get());
                assertTrue(screen.toString(), screen.contains(post.getString("content") + " "));
                assertTrue(screen.contains("Asif Khan "));
                // Neither post has comments, so the empty-list text shows.
                assertTrue(screen.contains("No updates to Show"));
            }
        }
        // a later push of another kind unpins the post (Pushreceiver): its notification opens the page's fallback
        ParseObject.unpinAll("push");
        // With nothing pinned, the page has no object to load and shows its error text.
        Activity unpinned = Device.start(new Intent("com.talrirex.mygap.Single_Post_Page").putExtra("push", true));
        assertTrue(Device.screen(unpinned).contains("Error failed to load notification"));
    }

    @Test
    public void likeAndUnlikeOnThePageCountOnTheServer() throws Exception {
        ParseObject post = TimelineTest.post(TimelineTest.neta("Priya Nair"), "Ward meeting at six", 5);
        citizen("Om");
        Activity activity = page(post);
        TextView like = (TextView) activity.findViewById(R.id.post_like);

        // The first click likes: the label turns to LIKED, the server count becomes 1 and the post
        // appears in the user's postsUpvoted relation.
        like.performClick();
        Device.settle();
        assertEquals("LIKED", like.getText().toString());
        assertEquals(1, TimelineTest.fetch(post).getInt("numUpvotes"));
        assertEquals(post.getObjectId(), TimelineTest.related("postsUpvoted").get(0).getObjectId());

        // A second click undoes all three: label LIKE, count 0, relation empty.
        like.performClick();
        Device.settle();
        assertEquals("LIKE", like.getText().toString());
        assertEquals(0, TimelineTest.fetch(post).getInt("numUpvotes"));
        assertTrue(TimelineTest.related("postsUpvoted").isEmpty());
    }

    @Test
    public void commentOnThePageShowsAndIsSaved() throws Exception {
        ParseObject post = TimelineTest.post(TimelineTest.neta("Ravi Das"), "Clinic hours change", 5);
        ParseUser user = citizen("Pooja");
        Activity activity = page(post);

        // Text of only spaces counts as empty: the message shows and nothing is saved.
        submit(activity, "   ");
        assertTrue(Device.screen(activity).contains("\tEmpty comment is not allowed\n\n"));
        assertTrue(comments(post).isEmpty());

        submit(activity, "Thanks for the update");
        // The ll view becomes visible once a comment is shown on the page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll).getVisibility());
        assertTrue(Device.screen(activity).contains("Thanks for the update"));
        List<ParseObject> saved = comments(post);
        assertEquals(1, saved.size());
        assertEquals("Thanks for the update", saved.get(0).getString("content"));
        assertEquals(user.getObjectId(), saved.get(0).getParseUser("user").getObjectId());
        // numComments is read back from the server after the one saved comment.
        assertEquals(1, TimelineTest.fetch(post).getInt("numComments"));
    }

    @Test
    public void commentsScreenListsCommentsAndTakesANewOne() throws Exception {
        ParseObject post = TimelineTest.post(TimelineTest.neta("Usha Rani"), "Tree planting drive", 5);
        ParseUser user = citizen("Qadir");
        // The comments screen reads the same currentPost as the page; here it is fetched for user
        // directly.
        AppHelper.currentPost = Post.fetch(Device.app(), user, post.getObjectId());
        Activity activity = Device.start(new Intent("com.talrirex.mygap.Post_Comments"));
        Device.settle();
        assertTrue(Device.screen(activity).contains("No Comments"));

        // An empty string is refused with the same message as blanks on the page.
        submit(activity, "");
        assertTrue(Device.screen(activity).contains("\tEmpty comment is not allowed\n\n"));
        submit(activity, "Count me in");
        List<String> screen = Device.screen(activity);
        assertTrue(screen.contains("Count me in"));
        assertFalse(screen.contains("No Comments"));
        assertEquals("Count me in", comments(post).get(0).getString("content"));
        assertEquals(1, TimelineTest.fetch(post).getInt("numComments"));

        // the screen opened again lists the comment from the server
        Activity again = Device.start(new Intent("com.talrirex.mygap.Post_Comments"));
        Device.settle();
        assertTrue(Device.screen(again).contains("Count me in"));

        // signed out elsewhere, a comment the server refuses is taken back and the user told
        signedOutElsewhere();
        submit(again, "Me too");
        assertFalse(Device.screen(again).contains("Me too"));
        assertTrue(Device.screen(again).contains("[toast] Your comment could not be posted"));
    }
}
