/*
 * Supplies random pool-game questions without repeating one until its pool is used up. It is a
 * singleton that exists only after init. It keeps two lists of general questions and two of album
 * questions, each split into available and used. It watches the app content and reloads all four
 * lists whenever the content changes. Album questions are only drawn while they are allowed.
 */
package com.obroria.retosnovelas.game.pool;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.data.content.Content;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PoolQuestionProvider extends QuestionProvider implements Content.Observer {

  private static PoolQuestionProvider ourInstance;
  private ArrayList<Question> questionsPool = new ArrayList<Question>();
  private ArrayList<Question> usedQuestions = new ArrayList<Question>();
  private ArrayList<Question> albumQuestionsPool = new ArrayList<Question>();
  private ArrayList<Question> usedAlbumQuestions = new ArrayList<Question>();
  private boolean areAlbumQuestionsAllowed;

  public static PoolQuestionProvider getInstance() {
    // Returns null until init has been called.
    return ourInstance;
  }

  private PoolQuestionProvider(RetosActivity activity) {
    activity.content.addObserver(this);
    // Loads the current content right away instead of waiting for the first change notice.
    contentUpdated(activity.content);
  }

  public static void init(RetosActivity activity) {
    ourInstance = new PoolQuestionProvider(activity);
  }

  @Override
  public Question getNextQuestion() {
    Question q = null;

    int numPoolQuestions = questionsPool.size();
    int numAlbumQuestions = albumQuestionsPool.size();
    // For example, with 5 pool questions, 3 album questions and album questions allowed, the total
    // is 8; if they are not allowed it is 5.
    int totalAvailableQuestions = numPoolQuestions + (areAlbumQuestionsAllowed ? numAlbumQuestions : 0 );

    // we have at least one question available, we'll pick one
    if(totalAvailableQuestions > 0) {
      Random randomGenerator = new Random();
      // One index over both lists gives each available question an equal chance; index 6 in the
      // example picks album question 6 - 5 = 1.
      int selectedIndex = randomGenerator.nextInt(totalAvailableQuestions);

      if (selectedIndex < numPoolQuestions) {
        q = questionsPool.get(selectedIndex);
        usedQuestions.add(q);
        // Moving a question to the used list ensures it cannot be drawn again until the pools are
        // refilled.
        questionsPool.remove(selectedIndex);
      } else {
        // take one album question, adjust index due to offset
        q = albumQuestionsPool.get(selectedIndex - numPoolQuestions);
        usedAlbumQuestions.add(q);
        albumQuestionsPool.remove(selectedIndex - numPoolQuestions);

        // Album questions take their album's title as the question title.
        q.title = q.questionPack.album.title;
      }
    }

    // no more available questions, reset arrays and call this method again
    else {
      // All used questions, album ones included, are put back only when at least one could be
      // drawn again. This means the recursive call finds a non-empty pool and ends after one more
      // level. When nothing is available at all, the method returns null.
      if (usedQuestions.size() > 0 || (areAlbumQuestionsAllowed && usedAlbumQuestions.size() > 0 )){
        questionsPool.addAll(usedQuestions);
        usedQuestions.clear();
        albumQuestionsPool.addAll(usedAlbumQuestions);
        usedAlbumQuestions.clear();
        q = getNextQuestion();
      }
    }

    return q;
  }

  @Override
  public void contentUpdated(Content content) {
    // Both pools are replaced and both used lists cleared, so questions drawn before the update
    // can come up again.
    Question[] questions = ((NovelasContent)content).questionsPool;
    questionsPool.clear();
    usedQuestions.clear();
    Collections.addAll(questionsPool, questions);

    Question[] albumQuestions = ((NovelasContent)content).albumQuestions;
    albumQuestionsPool.clear();
    usedAlbumQuestions.clear();
    Collections.addAll(albumQuestionsPool, albumQuestions);
  }

  public void setAreAlbumQuestionsAllowed(boolean areAlbumQuestionsAllowed) {
    this.areAlbumQuestionsAllowed = areAlbumQuestionsAllowed;
  }
}
