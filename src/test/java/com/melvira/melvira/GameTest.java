/*
 * Drives the Game activity under Robolectric by clicking and typing into its views, then asserts
 * on their text and visibility. launch builds the activity, and only for a signed-in run does it
 * start it and idle the main looper, so the stub GoogleApiClient's posted onConnected runs.
 * Game-over cases wait in real time while idling, so the countdown's posted ticks run. Sign-in is
 * read back through the share text. The stub Leaderboards and Achievements are checked through the
 * lines they log.
 */
package com.melvira.melvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Leaderboard id the game is expected to submit to. Seeding the stub under this id is what
     * makes the second game report 1000.
     */
    private static final String LEADERBOARD = "CgkIjq3-zYkREAIQAQ";

    private ActivityController<Game> controller;
    private Game game;

    /** Launches Game; signed in when the posted connection is let through. */
    private void launch(boolean signedIn) {
        // create() alone never signs in: the tests expect connect to come from start(). The stub
        // client only posts onConnected, so idle() must follow for it to run.
        controller = Robolectric.buildActivity(Game.class).create();
        if (signedIn) {
            controller.start();
            idle();
        }
        game = controller.get();
    }

    /**
     * Robolectric's main looper runs posted tasks only when asked, so this runs everything queued
     * so far, such as the stub's onConnected and result callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    private void type(String word) {
        EditText box = game.findViewById(R.id.wordBox);
        box.setText(word);
        // Submits the typed word through the editor action, as the keyboard's Next key would.
        box.onEditorAction(EditorInfo.IME_ACTION_NEXT);
    }

    /** Runs the Timer's posted ticks until the timer text leaves {@code from}, or the game ends. */
    private void waitWhileTimerShows(String from) throws InterruptedException {
        // The ticks need real time to pass, so this sleeps and idles in turn. The 20 s deadline
        // ends the wait on a stuck timer instead of hanging, and stopping at game over avoids
        // spinning once the text stops changing.
        long deadline = System.currentTimeMillis() + 20000;
        while (text(R.id.timer).equals(from) && visibility(R.id.startGame) != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
    }

    private void waitForGameOver() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (visibility(R.id.startGame) != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.VISIBLE, visibility(R.id.startGame));
    }

    private Intent share() {
        game.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share score on...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private boolean signedIn() {
        // Only a signed-in share text names a highscore; signed out it is just the score and link,
        // as shareSendsTheScoreAsPlainText shows.
        return share().getStringExtra(Intent.EXTRA_TEXT).contains("highscore");
    }

    @Test
    public void launchShowsTheGameScreenAndReadsEveryWord() throws Exception {
        launch(false);
        assertEquals("Time: 10s", text(R.id.timer));
        assertEquals(View.INVISIBLE, visibility(R.id.share));
        assertEquals(View.INVISIBLE, visibility(R.id.score));
        assertEquals("START", text(R.id.startGame));
        Field words = Game.class.getDeclaredField("words");
        words.setAccessible(true);
        // Reads the private words field by reflection and compares it line by line with the
        // generated raw resource, so a dropped or reordered word fails.
        assertEquals(Files.readAllLines(Paths.get("target/generated/res/raw/words")), words.get(game));
    }

    @Test
    public void startShowsALevelThreeWordAndAnEightSecondCountdown() {
        launch(false);
        game.findViewById(R.id.startGame).performClick();
        assertEquals("Score: 0", text(R.id.score));
        assertEquals(View.VISIBLE, visibility(R.id.score));
        assertEquals(View.INVISIBLE, visibility(R.id.startGame));
        assertTrue(game.findViewById(R.id.wordBox).isFocused());
        assertEquals(3, text(R.id.word).length());
        assertEquals("Time: 8s", text(R.id.timer));
    }

    @Test
    public void correctWordsScoreAndFiveInARowGoUpALevel() {
        launch(false);
        game.findViewById(R.id.startGame).performClick();
        for (int i = 1; i <= 4; i++) {
            // Upper case still scores, so matching ignores case. Each correct word at level 3
            // resets the timer to 5 s.
            type(text(R.id.word).toUpperCase());
            assertEquals("Score: " + i, text(R.id.score));
            assertEquals("Time: 5s", text(R.id.timer));
        }
        type(text(R.id.word));
        assertEquals("Time: 6s", text(R.id.timer));//level 4
        for (int i = 0; i < 5; i++) {
            type(text(R.id.word));
        }
        type(text(R.id.word));
        // Trace: ten correct words at levels 3 and 4 give 1 point each, 10, and the tenth moves up
        // to level 5, where one more word adds 2, giving 12.
        assertEquals("Score: 12", text(R.id.score));//level 5 gives 2 points
    }

    @Test
    public void aWrongWordGoesDownALevelButNotBelowThree() {
        launch(false);
        game.findViewById(R.id.startGame).performClick();
        for (int i = 0; i < 5; i++) {
            type(text(R.id.word));
        }
        String word = text(R.id.word);
        type("wrong" + word);
        assertEquals("Time: 6s", text(R.id.timer));//the countdown runs on
        type(text(R.id.word));
        assertEquals("Time: 5s", text(R.id.timer));//level 3 again
        // Two wrong words at level 3 leave the level at 3, so the next correct word still gets
        // level 3's 5 s.
        type("wrong");
        type("wrong");
        type(text(R.id.word));
        assertEquals("Time: 5s", text(R.id.timer));
        // Score trace: 5 before the drop, plus 1 back at level 3, plus 1 at the end; wrong words
        // take nothing away.
        assertEquals("Score: 7", text(R.id.score));
    }

    @Test
    public void theCountdownEndsTheGame() throws Exception {
        launch(false);
        game.findViewById(R.id.startGame).performClick();
        waitWhileTimerShows("Time: 8s");
        assertEquals("Time: 7s", text(R.id.timer));
        waitForGameOver();
        assertEquals("You scored: 0", text(R.id.word));
        assertEquals("RESTART", text(R.id.startGame));
        assertEquals(View.VISIBLE, visibility(R.id.share));
        assertEquals(View.INVISIBLE, visibility(R.id.score));
        EditText box = game.findViewById(R.id.wordBox);
        // After game over the box is no longer focusable and the keyboard is hidden, and typing
        // changes nothing shown.
        assertFalse(box.isFocusable());
        assertFalse(shadowOf((InputMethodManager) game.getSystemService(InputMethodManager.class))
                .isSoftInputVisible());
        type("word");
        assertEquals("You scored: 0", text(R.id.word));
    }

    @Test
    public void shareSendsTheScoreAsPlainText() {
        launch(false);
        Intent send = share();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("I just scored 0 on Twiddle Fingers! http://bit.ly/1zf78sD",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signInFollowsStartStopAndSuspension() {
        launch(true);
        assertTrue(signedIn());
        controller.stop();
        assertFalse(signedIn());
        controller.start();
        // Reconnecting goes through the posted onConnected again, so the looper must run first.
        idle();
        assertTrue(signedIn());
        controller.stop();
        // Even with the activity stopped and signed out, a suspension is expected to reconnect:
        // the client is connected once the posted callback runs.
        game.onConnectionSuspended(1);
        idle();
        assertTrue(signedIn());
    }

    @Test
    public void aFailedConnectionIsResolvedOrShownAsAnError() {
        launch(false);
        PendingIntent resolution = PendingIntent.getActivity(game, 0, new Intent("resolve"),
                PendingIntent.FLAG_IMMUTABLE);
        // A result with a resolution must start it with request code 1337, which the stub passes
        // to startIntentSenderForResult.
        game.onConnectionFailed(new ConnectionResult(4, resolution));
        assertEquals(1337, shadowOf(game).getLastIntentSenderRequest().requestCode);
        // Without a resolution an error dialog is expected, and the stub dialog's message names
        // the code.
        game.onConnectionFailed(new ConnectionResult(9, null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("9"));
    }

    @Test
    public void gameOverSubmitsANewBestAndShowsTheBest() throws Exception {
        launch(true);
        game.findViewById(R.id.startGame).performClick();
        type(text(R.id.word));
        waitForGameOver();
        assertEquals("Your new highscore is: 1", text(R.id.word));
        assertEquals("GAME OVER!", text(R.id.timer));
        assertEquals("submitScore " + LEADERBOARD + " 1", ShadowLog.getLogsForTag("Leaderboards").get(0).msg);

        // The stub ignores the client, so a null client stores 1000 as the best for this
        // leaderboard, and the game's later load returns it.
        Games.Leaderboards.submitScore(null, LEADERBOARD, 1000);//a better score from elsewhere
        game.findViewById(R.id.startGame).performClick();
        waitForGameOver();
        assertEquals("You scored: 0 - Highscore: 1000", text(R.id.word));
        // The lower score 0 is still submitted: two submit lines, one per game, while the stub
        // keeps 1000 as best.
        assertEquals(2, ShadowLog.getLogsForTag("Leaderboards").size());
        assertEquals("I just scored 0 on Twiddle Fingers! My highscore is 1000! http://bit.ly/1zf78sD",
                share().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fiveInARowOnLevelThreeUnlocksItsAchievementWhenSignedIn() {
        for (boolean signedIn : new boolean[] {false, true}) {
            ShadowLog.clear();
            launch(signedIn);
            game.findViewById(R.id.startGame).performClick();
            for (int i = 0; i < 5; i++) {
                type(text(R.id.word));
            }
            List<ShadowLog.LogItem> unlocks = ShadowLog.getLogsForTag("Achievements");
            assertEquals(signedIn ? 1 : 0, unlocks.size());
            controller.stop();//signed out, the game left running submits nothing when it ends
        }
        assertEquals("unlock CgkIjq3-zYkREAIQAg", ShadowLog.getLogsForTag("Achievements").get(0).msg);
    }
}
