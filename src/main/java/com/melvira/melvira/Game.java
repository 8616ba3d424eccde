/*
 * Runs a timed typing game: the player sees a word, types it and presses the keyboard's next
 * action, and the game scores it, moves the level up or down, and shows another word drawn from a
 * level-specific range of a word list loaded from a raw resource. onClick resets the per-game
 * state and calls processWord with firstRun set, which picks the first word and starts a Timer;
 * each later entry arrives from the editor listener. The Timer thread adds one second to elapsed
 * on each tick and posts display updates through runFinish, which ends the game once elapsed
 * reaches startTime. A Play games client, connected in onStart and disconnected in onStop, loads
 * the player's best leaderboard score, submits new scores and unlocks achievements.
 */
package com.melvira.melvira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own connection callback, connection-failure listener and click listener for the
 * start button.
 */
public class Game extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    /**
     * Tick length and period of the countdown in milliseconds; each tick adds exactly this to
     * elapsed, so the shown seconds drop by one per tick.
     */
    private final long interval = 1 * 1000;//1 seconds
    private TextView scoreBox;//score
    private TextView targetWord;
    private TextView timer;
    private Button startGame;
    private Button shareBut;
    private EditText wordInput;
    /**
     * Set true by onClick and false by the editor listener before each entry, so processWord's
     * first branch runs once per game and ignores the text passed to it.
     */
    private boolean firstRun = true;//Is this the first run through?
    private String currentWord = "";//Current word
    /**
     * Once true, the editor listener ignores entries until onClick clears it.
     */
    private boolean finished = false;//Is the game finished?
    /**
     * Time allowed in milliseconds for the current word; processWord sets it to 8000 for the first
     * word and to the level's time after each correct word, and the countdown ends the game when
     * elapsed reaches it.
     */
    private long startTime = 10000;//Amount of time for the first word
    /**
     * Lines of the raw word resource in file order; getWord returns indices into this list.
     */
    private List<String> words = new ArrayList<String>();//Word list
    private GoogleApiClient mGoogleApiClient;
    private int score = 0;
    /**
     * Kept between 3 and 21 by processWord; each value selects a case in getWord.
     */
    private int level = 3;//Level
    private int consec = 0;//Consecutive correct
    /**
     * Milliseconds counted since the game started or since the last correct word; written by both
     * the Timer thread and processWord.
     */
    private long elapsed = 0;//elapsed time
    /**
     * Best all-time public leaderboard score; it stays 0 until a load succeeds and is filled later
     * by loadScoreOfLeaderBoard's callback.
     */
    private long highscore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Create the Google API Client with access to the Play game services
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)

                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build()
        ;

        scoreBox = findViewById(R.id.score);
        targetWord = findViewById(R.id.word);
        startGame = findViewById(R.id.startGame);
        wordInput = findViewById(R.id.wordBox);
        shareBut = findViewById(R.id.share);
        startGame.setOnClickListener(this);
        timer = findViewById(R.id.timer);
        // Shows the initial 10000 ms allowance as 10s before any game starts.
        timer.setText("Time: " + startTime / 1000 + "s");

        try {
            InputStream ins = getResources().openRawResource(R.raw.words);
            BufferedReader in = new BufferedReader(new InputStreamReader(ins, "UTF8"));
            String line;
            // Each line becomes one entry, so the level ranges in getWord refer to line positions
            // in the resource; on IOException the trace is printed and the list keeps only the
            // lines read so far.
            while((line=in.readLine())!=null){
                words.add(line);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // A press of the keyboard's next action during a running game submits the typed text and
        // clears the box; other actions, or presses after the game ended, return false so the
        // default handling applies.
        wordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                //Fire when they hit the next key
                if (actionId == EditorInfo.IME_ACTION_NEXT && finished == false) {
                    // Cleared before processWord so the entry is checked against currentWord
                    // instead of starting a new game.
                    firstRun = false;
                    processWord(wordInput.getText().toString());
                    wordInput.setText("");
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onStart() {
        Log.d("1337", "onStart()");
        super.onStart();
        // connect() completes asynchronously and reports through onConnected, so the check below
        // only loads the score when the client is already connected.
        mGoogleApiClient.connect();
        if (isSignedIn()) { //If already signed in, proceed.
            loadScoreOfLeaderBoard();
        }
    }

    @Override
    protected void onStop() {
        Log.d("1337", "onStop()");
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    private boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * Requests the current player's all-time public score; the result arrives later in the
     * callback, which overwrites highscore only when isScoreResultValid passes. Does nothing when
     * the client is not connected.
     */
    private void loadScoreOfLeaderBoard() {
        if (isSignedIn() == true) {
            // load the best score for all time
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,"CgkIjq3-zYkREAIQAQ", LeaderboardVariant.TIME_SPAN_ALL_TIME,
                    LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(
                    new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                        public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                            if (isScoreResultValid(scoreResult)) { //Get the score
                                // getRawScore returns a long, matching the type of highscore.
                                highscore = scoreResult.getScore().getRawScore();
                            }
                        }
                    });
        }
    }

    private boolean isScoreResultValid(
            final Leaderboards.LoadPlayerScoreResult scoreResult) {
        // Requires a non-null result, a STATUS_OK status and a score object, so the callback's
        // getScore().getRawScore() is only reached when the score is present.
        return scoreResult != null && GamesStatusCodes.STATUS_OK
                == scoreResult.getStatus().getStatusCode() && scoreResult.getScore() != null;
    }

    public void timerManager() {
        // A new Timer, with its own thread, is created on each call; it is cancelled only from
        // inside its task when time runs out.
        Timer timer = new Timer();
        TimerTask countdownTask = new TimerTask () {
            @Override
            public void run () {
                // This runs on the Timer thread, one tick per second. With startTime 8000, the
                // eighth tick ends the game. A correct word resets elapsed to 0, which restarts
                // the count; processWord holds the same lock, so neither update is lost.
                synchronized (Game.this) {
                    elapsed = elapsed + interval;
                    if (elapsed >= startTime) {
                        //Run finish, and end the Timer's thread with its task
                        this.cancel();
                        timer.cancel();
                        runFinish(1);
                    } else {
                        // Not yet out of time, so only the remaining seconds are redrawn.
                        runFinish(0);
                    }
                }
            }
        };

        // schedule the task to run after one second and then every second
        timer.scheduleAtFixedRate (countdownTask, interval, interval);
    }

    /**
     * Builds a plain-text share message. With a connection, it announces a new highscore when
     * score exceeds the loaded highscore and otherwise quotes both numbers; without one, it gives
     * the score alone. The chooser lets the user pick the receiving app.
     */
    public void shareButton(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        if (isSignedIn()) {
            if (score > highscore) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, "My new highscore on Twiddle Fingers is " + score + "! http://bit.ly/1zf78sD");
            } else {
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I just scored " + score + " on Twiddle Fingers! My highscore is " + highscore + "! http://bit.ly/1zf78sD");
            }
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "I just scored " + score + " on Twiddle Fingers! http://bit.ly/1zf78sD");
        }
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share score on..."));
    }

    /**
     * A type of 1 ends the game, and any other value only redraws the remaining time. The work is
     * posted with runOnUiThread because the countdown calls this from the Timer thread and views
     * may only be changed on the UI thread.
     */
    private void runFinish(final int type) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    //Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hiding the keyboard and removing focus stop further typing after the game
                    // ends.
                    imm.hideSoftInputFromWindow(wordInput.getWindowToken(), 0);
                    //Make the field not focusable
                    wordInput.setFocusable(false);
                    wordInput.setText("");
                    if (isSignedIn()) {
                        loadScoreOfLeaderBoard();
                        // Compares against the highscore already loaded; the load requested just
                        // above finishes later, so it does not affect this comparison.
                        if (score > highscore) {
                            timer.setText("GAME OVER!");
                            targetWord.setText("Your new highscore is: " + score);
                            shareBut.setVisibility(View.VISIBLE);
                            // Submits score to the same leaderboard that loadScoreOfLeaderBoard
                            // reads.
                            Games.Leaderboards.submitScore(mGoogleApiClient, "CgkIjq3-zYkREAIQAQ", score);
                        } else {
                            timer.setText("GAME OVER!");
                            loadScoreOfLeaderBoard();
                            shareBut.setVisibility(View.VISIBLE);
                            targetWord.setText("You scored: " + score + " - Highscore: " + highscore);
                        }
                    } else {
                        shareBut.setVisibility(View.VISIBLE);
                        targetWord.setText("You scored: " + score);
                    }
                    startGame.setText("RESTART");
                    scoreBox.setVisibility(View.INVISIBLE);
                    startGame.setVisibility(View.VISIBLE);
                    // Set last so the editor listener stops accepting entries until onClick clears
                    // it.
                    finished = true;
                } else {
                    // Whole seconds left, rounded down by integer division: startTime 8000 and
                    // elapsed 3000 show Time: 5s.
                    timer.setText("Time: " + ((startTime - elapsed) / 1000) + "s");
                }
            }
        });
    }

    /**
     * Synchronized on the activity, the same lock the countdown task takes, so its reads and
     * writes of elapsed and startTime do not interleave with a tick. The first branch starts a
     * game. Otherwise, a case-insensitive match scores and may raise the level, and a mismatch
     * resets the streak and may lower it.
     */
    private synchronized void processWord(String word) {
        if (firstRun == true) {//The first run, set everything like the timer and level
            level = 3;
            consec = 0;
            startTime = 8000;
            timer.setText("Time: " + startTime / 1000 + "s");
            // getWord returns {index, time, points}; only the index is used here, giving a word
            // from the beginner range.
            currentWord = words.get(getWord(level)[0]);
            targetWord.setText(currentWord);
            if (isSignedIn()) { //If already signed in, proceed.
                loadScoreOfLeaderBoard();
            }
            // Each game starts a new Timer. The previous game's Timer cancelled itself when its
            // time ran out.
            timerManager();
        } else if (word.equalsIgnoreCase(currentWord)) {
            //Get score
            score += getWord(level)[2];
            //Update score
            scoreBox.setText("Score: " + String.valueOf(score));
            //Increment consecutives
            consec++;
            // The score above was already added at the old level's points. The getWord call below
            // must come before consec is reset, since getWord unlocks only while consec equals 5;
            // its returned values are discarded. Example: the fifth correct word in a row at level
            // 3 unlocks that level's achievement and moves play to level 4.
            if (consec == 5) {
                //Unlock the level's achievement, if any
                getWord(level);
                //Reset consecutive game correct
                consec = 0;
                //Increment level, up to the last one, 21
                if (level < 21) {
                    level++;
                }
            }
            //Pull a new word based on the new level
            currentWord = words.get(getWord(level)[0]);
            targetWord.setText(currentWord);
            //Clear the timer and set new time
            elapsed = 0;
            // A correct word restarts the clock: elapsed returns to 0 and the allowance becomes
            // the new level's time, for example 6000 ms at level 4.
            startTime = getWord(level)[1];
            timer.setText("Time: " + ((startTime - elapsed) / 1000) + "s");
        } else {
            //Reset consecutive correct
            consec = 0;
            // A wrong entry leaves elapsed and startTime unchanged, so the countdown keeps running
            // on the same allowance; the level never drops below 3.
            if (level > 3) {
                level--;
            }
            //Pull a new word based on the new level
            currentWord = words.get(getWord(level)[0]);
            targetWord.setText(currentWord);
        }
    }

    /**
     * Maps a level to an inclusive range of word indices, a time in milliseconds and points per
     * word, and returns {random index in that range, time, points}. For levels 3, 5, 8, 10, 13,
     * 15, 18 and 21 it also unlocks an achievement when consec is 5 and the client is connected. A
     * level outside 3 to 21 leaves every value 0 and gives {0, 0, 0}. The local score shadows the
     * field and never changes the player's score.
     */
    private int[] getWord(int level) {
        int position1 = 0;
        int position2 = 0;
        int time = 0;
        int score = 0;
        switch(level) {
            case 3:
                //Beginner
                position1 = 0;
                position2 = 588;
                time = 5000;
                score = 1;
                if (consec == 5) {
                    if (isSignedIn()) { //If signed in, unlock achievement
                        Games.Achievements.unlock(mGoogleApiClient, "CgkIjq3-zYkREAIQAg");
                    }
                }
                break;
            case 4:
                //Easy
                position1 = 589;
                position2 = 2882;
                time = 6000;
                score = 1;
                break;
            case 5:
                //Medium1
                position1 = 2883;
                position2 = 7148;
                time = 6000;
                score = 2;
                if (consec == 5) {
                    if (isSignedIn()) { //If signed in, unlock achievement
                        Games.Achievements.unlock(mGoogleApiClient, "CgkIjq3-zYkREAIQAw");
                    }
                }
                break;
            case 6:
                //Medium2
                position1 = 7149;
                position2 = 14084;
                time = 7000;
                score = 2;
                break;
            case 7:
                //Average1
                position1 = 14085;
                position2 = 23287;
                time = 7000;
                score = 3;
                break;
            case 8:
                //Average2
                position1 = 23288;
                position2 = 32682;
                time = 8000;
                score = 4;
                if (consec == 5) {
                    if (isSignedIn()) { //If signed in, unlock achievement
                        Games.Achievements.unlock(mGoogleApiClient, "CgkIjq3-zYkREAIQBA");
                    }
                }
                break;
            case 9:
                //Average3
                position1 = 32683;
                position2 = 40378;
                time = 8000;
                score = 5;
                break;
            case 10:
                //Above Average1
                position1 = 40379;
                position2 = 46755;
                time = 9000;
                score = 6;
                if (consec == 5) {
                    if (isSignedIn()) { //If signed in, unlock achievement
                        Games.Achievements.unlock(mGoogleApiClient, "CgkIjq3-zYkREAIQBQ");
                    }
                }
                break;
            case 11:
                //Above Average2
                position1 = 46756;
                position2 = 51312;
                time = 9000;
                score = 7;
                break;
            case 12:
                //Above Average3
                position1 = 51313;
                position2 = 54413;
                time = 10000;
                score = 8;
                break;
            case 13:
                //Advanced1
                position1 = 54414;
                position2 = 56293;
                time = 10000;
                score = 9;
                if (consec == 5) {
                    if (isSignedIn()) { //If signed in, unlock achievement
                        Games.Achievements.unlock(mGoogleApiClient, "CgkIjq3-zYkREAIQBg");
                    }
                }
                break;
            case 14:
                //Advanced2
                position1 = 56294;
                position2 = 57217;
                time = 11000;
                score = 10;
                break;
            case 15:
                //Advanced3
                position1 = 57218;
                position2 = 57710;
                time = 11000;
                score = 11;
                if (consec == 5) {
                    if (isSignedIn()) { //If signed in, unlock achievement
                        Games.Achievements.unlock(mGoogleApiClient, "CgkIjq3-zYkREAIQBw");
                    }
                }
                break;
            case 16:
                //Extremely Difficult1
                position1 = 57711;
                position2 = 57903;
                time = 12000;
                score = 12;
                break;
            case 17:
                //Extremely Difficult2
                position1 = 57904;
                position2 = 58002;
                time = 12000;
                score = 13;
                break;
            case 18:
                //Extremely Difficult3
                position1 = 58003;
                position2 = 58040;
                time = 13000;
                score = 14;
                if (consec == 5) {
                    if (isSignedIn()) { //If signed in, unlock achievement
                        Games.Achievements.unlock(mGoogleApiClient, "CgkIjq3-zYkREAIQCA");
                    }
                }
                break;
            case 19:
                //Insane1
                position1 = 58041;
                position2 = 58049;
                time = 13000;
                score = 15;
                break;
            case 20:
                //Insane2
                position1 = 58050;
                position2 = 58058;
                time = 14000;
                score = 16;
                break;
            case 21:
                //Bad Idea
                position1 = 58059;
                position2 = 58061;
                time = 14000;
                score = 17;
                if (consec == 5) {
                    if (isSignedIn()) { //If signed in, unlock achievement
                        Games.Achievements.unlock(mGoogleApiClient, "CgkIjq3-zYkREAIQCQ");
                    }
                }
                break;
        }
        // nextInt excludes its bound, so adding 1 makes position2 reachable: level 3 gives
        // nextInt(589), an index from 0 to 588.
        int ran = new Random().nextInt(position2 - position1 + 1) + position1;
        return new int[] {ran, time, score};
    }

    /**
     * Resets per-game state and then calls processWord with a placeholder word; because firstRun
     * is true, processWord ignores the text and starts the game. The timer text shows the previous
     * startTime until processWord sets it to 8000.
     */
    public void onClick(View v) {
        //Reset all variables when the start game button is hit
        firstRun = true;
        elapsed = 0;
        score = 0;
        scoreBox.setText("Score: " + String.valueOf(score));
        finished = false;
        timer.setText("Time: " + startTime / 1000 + "s");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard and restores the focusability that runFinish removed at game over.
        imm.showSoftInput(wordInput, InputMethodManager.SHOW_IMPLICIT);
        wordInput.setFocusable(true);
        wordInput.requestFocus();
        shareBut.setVisibility(View.INVISIBLE);
        startGame.setVisibility(View.INVISIBLE);
        scoreBox.setVisibility(View.VISIBLE);

        processWord("newgame");
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("1337", "onConnected() called. Sign in successful!");

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("1337", "onConnectionSuspended() called. Trying to reconnect.");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // With a resolution, the system UI for it is started with request code 1337; otherwise the
        // Play services error dialog for the error code is shown.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 1337);
            } catch (IntentSender.SendIntentException e) {
                // The resolution could not start, so connect again for a new result.
                mGoogleApiClient.connect();
            }
        } else {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 0).show();
        }
    }
}
