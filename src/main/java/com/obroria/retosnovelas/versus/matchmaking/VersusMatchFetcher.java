/*
 * Runs the client side of versus matchmaking. It starts a server search, reacts to push messages
 * as a GcmPublisher observer, and reports a roundup of players, a filled VersusMatch or an error
 * code to a Listener. One flow is fetchGame, then "present_roundup", then chooseVictimFromRoundup.
 * With waitForGame alone, the server drives "try_register_to_match",
 * "server_requests_questions_stack" and "start_game". Timeouts run on a Handler. Every report
 * posts cancelMatch, which unsubscribes the fetcher and clears pending runnables, and the
 * matchCanceled flag then silences later reports.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.os.Bundle;
import android.os.Handler;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.gcm.GcmPublisher;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.withimage.QuestionWithImage;
import com.obroria.retosnovelas.game.question.withtext.QuestionWithText;
import com.obroria.retosnovelas.versus.Player;
import com.obroria.retosnovelas.versus.VersusMatch;
import com.obroria.retosnovelas.versus.matchmaking.requestsenders.ChooseVictimTask;
import com.obroria.retosnovelas.versus.matchmaking.requestsenders.FindMatchTask;
import com.obroria.retosnovelas.versus.matchmaking.requestsenders.RegisterToMatchTask;
import com.obroria.retosnovelas.versus.matchmaking.requestsenders.SendQuestionStackTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersusMatchFetcher implements GcmPublisher.Observer {

    /**
     * The 30-second timeout runs from fetchGame until a roundup arrives; the 10-second one runs
     * after a victim is chosen.
     */
    private static final int TIMEOUT_FOR_ROUNDUP_DELAY    = 30 * 1000;  // 30 secs
    private static final int TIMEOUT_FOR_GAME_DELAY       = 10 * 1000;

    public static final int ERROR_GENERAL           = 0;
    public static final int ERROR_TIMEOUT           = 1;
    public static final int ERROR_MATCH_FAILED      = 2;
    public static final int ERROR_ROUNDUP_FAILED    = 3;

    public interface Listener {
        void didFetchRoundup(ArrayList<Player> roundup);
        void didFetchVersusMatch(VersusMatch match);
        void didFail(int errorCode);
    }

    /**
     * Each waitForGame replaces this object, and server messages fill it in step by step: the id,
     * the opponent, the questions and the parameters.
     */
    private VersusMatch match;
    private NovelasContent content;
    private Listener listener;
    /**
     * Once true, reportToListener does nothing, so stale timeouts and late messages reach no
     * listener.
     */
    private boolean matchCanceled;
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * fetcher must be created on a thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * Gates "try_register_to_match": only while this is true does the fetcher register to a match
     * id the server offers.
     */
    private boolean isOpenForGames;

    private Runnable cancelMatchRunnable = new Runnable() {
        @Override
        public void run() {
            cancelMatch();
        }
    };

    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            reportToListener(ERROR_TIMEOUT);
        }
    };

    public VersusMatchFetcher(NovelasContent content) {
        this.content = content;
    }

    /**
     * Reuses waitForGame's setup, then closes the gate, so offers are ignored until a victim is
     * chosen, before starting the search and arming the 30-second timeout.
     */
    public void fetchGame(Listener listener, Player player) {
        waitForGame(listener, player);
        isOpenForGames = false;
        findMatch();
        handler.postDelayed(timeOutRunnable, TIMEOUT_FOR_ROUNDUP_DELAY);
    }

    /**
     * Resets state for a new match and subscribes to push messages, leaving the gate open so this
     * player can be picked as another player's opponent.
     */
    public void waitForGame(Listener listener, Player player) {
        this.listener = listener;
        this.match = new VersusMatch();
        this.match.player1 = player;
        this.matchCanceled = false;
        RetosActivity.gcmPublisher.addObserver(this);
        this.isOpenForGames = true;
    }

    public void chooseVictimFromRoundup(Player player, Player victim) {
        isOpenForGames = true;
        // The roundup timeout was already removed when "present_roundup" arrived, so this arms a
        // fresh 10-second wait for the game to start.
        handler.postDelayed(timeOutRunnable, TIMEOUT_FOR_GAME_DELAY);
        ChooseVictimTask request = new ChooseVictimTask(new ChooseVictimTask.Listener() {
            @Override
            public void didFail(int errorCode) {
                reportToListener(errorCode);
            }
        }, player, victim);
        request.execute();
    }

    public void cancelMatch() {
        matchCanceled = true;
        isOpenForGames = false;
        RetosActivity.gcmPublisher.removeObserver(this);
        handler.removeCallbacks(timeOutRunnable);
        handler.removeCallbacks(cancelMatchRunnable);
    }

    /**
     * A code of -1 means success. cancelMatch is posted rather than called, so it runs after the
     * listener callback returns. For example, a timeout fires, didFail(1) runs, "vs_timeout" is
     * logged, and only then is the fetcher unsubscribed.
     */
    private void reportToListener(int errorCode) {
        if(!matchCanceled) {
            handler.post(cancelMatchRunnable);
            if(errorCode == -1) {
                listener.didFetchVersusMatch(match);
            } else {
                listener.didFail(errorCode);
            }

            // ERROR_GENERAL is not logged as an event.
            if(errorCode == ERROR_TIMEOUT || errorCode == ERROR_ROUNDUP_FAILED || errorCode == ERROR_MATCH_FAILED) {
                FlurryAgent.logEvent("vs_timeout");
            }
        }
    }

    /**
     * A non-empty image_resource_url yields a QuestionWithImage, and anything else yields a text
     * question, each built with its position i. For answers ["A","B","C"], the correct answer is
     * "A" and the incorrect ones are ["B","C"]. A missing key throws JSONException, which the
     * caller reports as ERROR_GENERAL.
     */
    private void addQuestionsToMatch(String questionStack) throws JSONException {
        JSONArray questionsJSONArray = new JSONArray(questionStack);
        for(int i = 0; i < questionsJSONArray.length(); i++) {
            JSONObject questionJSON = questionsJSONArray.getJSONObject(i);
            Question question;
            if(!questionJSON.optString("image_resource_url", "").equals("")) {
                question = new QuestionWithImage(i);
                ((QuestionWithImage) question).imageResourceURL = questionJSON.getString("image_resource_url");
            } else {
                question = new QuestionWithText(i);
            }

            question.questionText = questionJSON.getString("question_text");
            question.title = questionJSON.getString("question_title");
            JSONArray answersJSONArray = questionJSON.getJSONArray("answers");
            question.correctAnswer = answersJSONArray.getString(0);
            question.incorrectAnswers = new ArrayList<String>();
            for(int j = 1; j < answersJSONArray.length(); j++) {
                question.incorrectAnswers.add(answersJSONArray.getString(j));
            }
            match.questions.add(question);
        }
    }

    /**
     * Also runs again with the same match object when the server rejects the match id.
     */
    private void findMatch() {
        FindMatchTask findMatchTask = new FindMatchTask(match, content, new FindMatchTask.Listener() {
            @Override
            public void didFail() {
                reportToListener(ERROR_GENERAL);
            }
        });
        findMatchTask.execute();
    }

    @Override
    public void didReceiveMessage(Bundle message) {
        // A bundle without a "message" entry is ignored.
        String msg = message.getString("message");
        if(msg != null) {
            if(msg.equals("present_roundup")) {
                handler.removeCallbacks(timeOutRunnable);
                ArrayList<Player> roundup = new ArrayList<>();
                try {
                    JSONArray victimsJSONArray = new JSONArray(message.getString("victims"));
                    if(victimsJSONArray.length() > 0) {
                        // Walking backwards puts the server's last victim first in the roundup.
                        for (int i = victimsJSONArray.length() - 1; i >= 0; i--) {   // walk the list in reverse order
                            roundup.add(Player.fromJSON(victimsJSONArray.getJSONObject(i)));
                        }
                    }
                    if(listener != null) {
                        if (roundup.size() > 0) {
                            listener.didFetchRoundup(roundup);
                        } else {    // empty roundup
                            // An empty victims array counts as a failed roundup.
                            reportToListener(ERROR_ROUNDUP_FAILED);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        reportToListener(ERROR_GENERAL);
                    }
                }
            } else if(msg.equals("try_register_to_match")) {
                // Offers are ignored while the gate is closed, that is after fetchGame until a
                // victim is chosen, and after cancelMatch.
                if(isOpenForGames) {
                    match.id = message.getString("match_id");
                    RegisterToMatchTask request = new RegisterToMatchTask(match, new RegisterToMatchTask.Listener() {
                        @Override
                        public void didFail() {
                            reportToListener(ERROR_GENERAL);
                        }

                        @Override
                        public void invalidMatchID() {
                            findMatch();
                        }
                    });
                    request.execute();
                }
            } else if(msg.equals("server_requests_questions_stack")) {
                int numRounds;
                try {
                    // A missing value makes parseInt receive null, which also throws
                    // NumberFormatException, so both cases end the match with ERROR_GENERAL.
                    numRounds = Integer.parseInt(message.getString("num_rounds"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    reportToListener(ERROR_GENERAL);
                    return;
                }
                // The stack is built at once on this thread. Boolean.parseBoolean treats anything
                // but "true" (in any case) as false, so a missing with_mega_pack bars album
                // questions.
                SendQuestionStackTask request = new SendQuestionStackTask(match, new SendQuestionStackTask.Listener() {
                    @Override
                    public void didFail() {
                        reportToListener(ERROR_GENERAL);
                    }

                    @Override
                    public void invalidMatchID() {
                        findMatch();
                    }
                }, QuestionStackProvider.getNewQuestionStack(content,
                        numRounds,
                        Boolean.parseBoolean(message.getString("with_mega_pack"))));
                request.execute();

            } else if(msg.equals("start_game")) {
                String opponentString = message.getString("opponent");
                // A start message without an opponent cannot produce a match, so it fails at once.
                if(opponentString != null) {
                    try {
                        JSONObject opponentJSON = new JSONObject(opponentString);
                        match.player2 = Player.fromJSON(opponentJSON);
                        addQuestionsToMatch(message.getString("question_stack"));
                        match.parameters.readFromBundle(message);
                        // -1 is the success code that reportToListener turns into
                        // didFetchVersusMatch.
                        reportToListener(-1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        reportToListener(ERROR_GENERAL);
                    }
                } else {
                    reportToListener(ERROR_GENERAL);
                }
            } else if(msg.equals("match_failed")) {
                reportToListener(ERROR_MATCH_FAILED);
            }
        }
    }
}
