/*
 * Shows a friends-game question with a text field and hands the typed answer to a Listener. The
 * question must be set before the view loads, since didLoadView copies it into the text view.
 * didFadeInView then focuses the field and opens the keyboard. Pressing Enter and tapping the
 * submit button both go through answered, which hides the keyboard before calling the listener.
 */
package com.obroria.retosnovelas.friendsgame;

import android.content.Context;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obroria.retos.AppTypeFaces;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class FriendsGameAnswerViewController extends ViewController {
	
	private EditText editText;	
	private String questionText;
	
    
    public FriendsGameAnswerViewController(RetosActivity activity) {
    	super(activity,R.layout.friends_game_answer);
    	shouldKeepInViewChain = false;
    }
    
    public void setQuestionText(String text) {
    	questionText = text;
    }
    
    private void answered() {
		// Blank answers are ignored, and without a listener the keyboard stays open.
		if (editText.getText() != null) {
			if (!editText.getText().toString().equalsIgnoreCase("")) {
				if (listener != null) {
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);						
					listener.answered(editText.getText().toString());					
				}
			}			
		}    	
    }

    @Override
    public void didLoadView() {
    	super.didLoadView();
    	editText = (EditText)relativeLayout.findViewById(R.id.friends_game_answer_text);
    	editText.setTypeface(AppTypeFaces.getInstance().getDefaultAppTypeFace());      
    	// Sizes are in pixels, scaled by the activity's relative scale factor.
    	editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(editText.getTextSize() * activity.getRelativeScaleDP()));
    	editText.setOnKeyListener(new View.OnKeyListener() {
    	    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	        // Only the Enter key-down is consumed; every other key returns false so the field
    	        // still handles typing.
    	        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {    	        	
    	        	answered();
    	        	return true;    	            
    	        }
    	        return false;
    	    }

    	});
    	View answerButton = relativeLayout.findViewById(R.id.friends_game_answer_submit_button);
    	answerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button plays the click sound; Enter does not.
				NovelasActivity.playDefaultButtonSound();
				answered();				
			}    		
    	});
    	TextView questionTextView =  (TextView)relativeLayout.findViewById(R.id.friends_game_answer_question_text);
    	questionTextView.setText(questionText);
    	
    	// Margins and text scaling are adjusted only after the views are found and filled.
    	fixViewMargins(editText);
    	fixViewMargins(relativeLayout.findViewById(R.id.friends_game_answer_text_background));
    	fixViewMargins(answerButton);
    	fixTextViewScalingAndMargins(questionTextView);
    	
    	
    }
    
    @Override
    public void didFadeInView() {    	
        super.didFadeInView();
        // Relies on didLoadView having already set editText.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);        
    }
    
	// LISTENER INTERFACE
    
    public interface Listener {
    	void answered(String answer);
    }
	
	/**
	 * Set by the caller; while it is null, answers are dropped.
	 */
	public Listener listener;
}
