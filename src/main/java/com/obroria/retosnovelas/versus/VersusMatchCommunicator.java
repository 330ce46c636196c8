/*
 * Keeps one versus match in step with the server and the opponent. Player actions go out as
 * requests through VersusGameRequestSenderTask. Push messages from the shared GCM publisher are
 * filtered by match id and turned into calls on the match. One drop runnable ends the match when a
 * request fails, when the server rejects the match id, or when an awaited message misses the
 * deadline set with setWaitOrDropMessage. The instance registers as an observer when built, so
 * closeCommunications must be called to stop messages and cancel any pending drop.
 */
package com.obroria.retosnovelas.versus;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.gcm.GcmPublisher;
import com.obroria.retos.helper.ConnectivityHelper;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.versus.gamesummary.VersusGameSummaryViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class VersusMatchCommunicator implements VersusGameRequestSenderTask.Listener, GcmPublisher.Observer
{
    /**
     * Minimum gap in milliseconds between reporting readiness and starting the next round; a start
     * message that arrives sooner is delayed by the remainder.
     */
    private static final long MIN_DELAY_BETWEEN_ROUNDS = 3000L;

    private RetosActivity activity;
    private VersusMatch match;

    private long timeAtReportNextRound;
    /**
     * Cleared by closeCommunications and checked by the drop runnable, so a drop already queued
     * does nothing once communications are closed.
     */
    private boolean isOpen;

    /**
     * Built with the no-argument constructor, so posted drops run on the looper of the thread that
     * creates this object.
     */
    private Handler handler = new Handler();
    private Runnable dropGameRunnable = new Runnable() {
        @Override
        public void run()
        {
            if(isOpen)
            {
                // If the device still has a connection, the summary is shown with the
                // opponent-dropped flag set, which the summary counts as a win. Without one, only
                // the current screen is hidden, and only if it is a match screen.
                if(ConnectivityHelper.isConnected(activity))
                {
                    Toast.makeText(activity, R.string.no_connection_to_server, Toast.LENGTH_SHORT).show();
                    activity.showView(new VersusGameSummaryViewController(activity, match, true));
                }
                else
                {
                    Toast.makeText(activity, R.string.dropped_out_of_game, Toast.LENGTH_SHORT).show();
                    ViewController currentViewController = activity.transitionControllers.get(RetosActivity.Layer.Content).currentViewController;
                    if(currentViewController instanceof VersusMatchViewController)
                        currentViewController.hideView();
                }

                // Runs in both branches, so the match is closed whichever screen ends up shown.
                match.closeMatch();
            }
        }
    };

    /**
     * Push message whose arrival for this match cancels the pending drop.
     */
    private String waitOrDropMessage;

    public VersusMatchCommunicator(RetosActivity activity, VersusMatch match)
    {
        this.activity = activity;
        this.match = match;
        this.isOpen = true;

        RetosActivity.gcmPublisher.addObserver(this);
    }

    public void closeCommunications()
    {
        isOpen = false;
        RetosActivity.gcmPublisher.removeObserver(this);
        handler.removeCallbacks(dropGameRunnable);
    }

    public void reportAnswer(int pRoundIndex, boolean pAnswerIsCorrect, int pPointsAwarded, int pTimeElapsed)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("answer_is_correct", pAnswerIsCorrect);
            params.put("round_index", pRoundIndex);
            params.put("points_awarded", pPointsAwarded);
            params.put("time_elapsed", pTimeElapsed);

            VersusGameRequestSenderTask gameRequestSenderTask = new VersusGameRequestSenderTask(match, this, "report_answer", params);
            gameRequestSenderTask.execute();
        }
        catch (JSONException pE)
        {
            pE.printStackTrace();
        }
    }

    public void reportReadyForNextRound(int pRoundIndex)
    {
        // Remembered so the next round start can be padded to the minimum delay between rounds.
        timeAtReportNextRound = System.currentTimeMillis();

        try
        {
            JSONObject params = new JSONObject();
            params.put("round_index", pRoundIndex);

            VersusGameRequestSenderTask gameRequestSenderTask = new VersusGameRequestSenderTask(match, this, "ready_for_next_round", params);
            gameRequestSenderTask.execute();
        }
        catch (JSONException pE)
        {
            pE.printStackTrace();
        }
    }

    public void setWaitOrDropMessage(String pMessage, long pMillisUntilDrop)
    {
        waitOrDropMessage = pMessage;
        // Each call posts another delayed drop; removeCallbacks clears every pending copy at once.
        handler.postDelayed(dropGameRunnable, pMillisUntilDrop);
    }

    @Override
    public void didReceiveMessage(Bundle pMessage)
    {
        String message = pMessage.getString("message");
        String matchId = pMessage.getString("match_id");

        // Here we might be getting the message from a different match, which is why we ignore it
        if(message == null
                || matchId == null
                || matchId.equals(match.id) == false)
            return;

        if(message.equals(waitOrDropMessage))
        {
            handler.removeCallbacks(dropGameRunnable);
        }

        if(message.equals("opponent_answered"))
        {
            match.player2Answered(Integer.parseInt(pMessage.getString("round_index"))
                    , Boolean.parseBoolean(pMessage.getString("answer_is_correct"))
                    , Integer.parseInt(pMessage.getString("points_awarded")));
        }
        else if(message.equals("start_next_round"))
        {
            // Pads the round start up to MIN_DELAY_BETWEEN_ROUNDS after readiness was reported. If
            // the message arrives 1200 ms after reportReadyForNextRound, the delay is 3000 - 1200
            // = 1800 ms; after 5000 ms it would be -2000, clamped to 0. If readiness was never
            // reported the stored time is 0, so the delay is 0.
            match.tryStartNextRound(Integer.parseInt(pMessage.getString("round_index")), Math.max(0L, MIN_DELAY_BETWEEN_ROUNDS - (System.currentTimeMillis() - timeAtReportNextRound)));
        }
    }

    @Override
    public void didFinish(int pStatusCode, String pResult)
    {
        // Any non-200 status, or a reply of invalid_match_id, ends the game; posting runs the drop
        // on the handler's thread rather than inside this callback.
        if(pStatusCode != 200
                || (pResult != null && pResult.equals("invalid_match_id")))
        {
            handler.post(dropGameRunnable);
        }
    }
}
