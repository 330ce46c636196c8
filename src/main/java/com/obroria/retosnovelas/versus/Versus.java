/*
 * Groups the string constants shared between the client and the versus server: the host URL, the
 * service names, the actions sent to the match service, error replies from the server, and the
 * message types pushed over GCM. Nothing here holds state; callers read the constants directly.
 */
package com.obroria.retosnovelas.versus;

public class Versus {

    // region Returning Versus constants.

    private static final String HOST_URL_DEBUG = "http://versus-server.example:48080";
    private static final String HOST_URL_PROD = "http://versus-server.example:48080";

    /**
     * Returns the production host, which VersusGameRequestSenderTask uses as the target of every
     * match request.
     */
    public static String getHostURL() {
        return HOST_URL_PROD;
    }

    // endregion

    // region Versus server constants.

    public class Service {
        public static final String PUSH_REGISTRATION = "push_registration";
        public static final String MATCHMAKING = "matchmaking";
        public static final String MATCH = "match";
    }

    /**
     * Values for the action field of a match request, as passed to VersusGameRequestSenderTask.
     */
    public class ServiceActions {
        public static final String REGISTER_TO_MATCH = "register_to_match";
        public static final String REGISTER_VICTIM = "register_victim";
        public static final String UNREGISTER_VICTIM = "unregister_victim";
        public static final String REGISTER_INVADER = "register_invader";
        public static final String CHOOSE_VICTIM = "choose_victim";
        public static final String SET_QUESTIONS_STACK = "set_questions_stack";
        public static final String REPORT_ANSWER = "report_answer";
        public static final String READY_FOR_NEXT_ROUND = "ready_for_next_round";
        public static final String REPORT_GAME_RESULT = "report_game_result";
    }

    /**
     * Error strings the server may return in place of a normal response.
     */
    public class ServerResponses {
        public static final String INVALID_MATCH_ID = "invalid_match_id";
        public static final String INVALID_MATCH_ROUNDUP = "invalid_match_roundup_selection";
    }

    /**
     * Type names expected in messages the server pushes through GCM.
     */
    public class GCMMessages {
        public static final String DISPLAY_NOTIFICATION = "display_notification";
        public static final String TRY_REGISTER_TO_MATCH = "try_register_to_match";
        public static final String START_GAME = "start_game";
        public static final String OPPONENT_ANSWERED = "opponent_answered";
        public static final String START_NEXT_ROUND = "start_next_round";
        public static final String PRESENT_ROUNDUP = "present_roundup";
        public static final String MATCH_FAILED = "match_failed";
        public static final String SERVER_REQUESTS_QUESTION_STACK = "server_requests_questions_stack";
    }

    // endregion
}
