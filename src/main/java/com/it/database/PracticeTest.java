/*
 * Runs one practice session over a list of questions read from one of two databases. onViewCreated
 * reads the fragment arguments, builds the views, loads the list and then sizes selectedOptions to
 * match it before the first showQuestion, so that order must hold. showQuestion redraws the whole
 * screen from position, selectedOptions and learn, and onClick only changes those fields and then
 * redraws. In test mode, Next on the last question calls showScore instead, which counts the picks
 * whose option text equals the answer and hides the question views.
 */
package com.it.database;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.it.database.dao.DataBaseHelper;
import com.it.database.dao.DataBaseHelper2;
import com.it.database.dto.Question;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Practice screen for one category (id 0: every question of its database). In test mode a tap on
 * an option marks it right or wrong, and the score follows the last question; in learn mode each
 * question shows its right option at once.
 */
public class PracticeTest extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Toolbar toolbar;
    private TextView tvCount, tvQuestion, tvScore;
    private TextView[] tvOptions;
    private View llQuestion;
    private Button btnPrevious, btnNext;
    /**
     * Replaced by the helper's list in loadQuestions, and stays the empty list when reading
     * throws.
     */
    private List<Question> questionList = new ArrayList<>();
    // the option picked for each question in test mode, -1 while unanswered
    private int[] selectedOptions;
    /**
     * Index into questionList of the question on screen; Previous and Next move it by one.
     */
    private int position = 0;
    /**
     * True when the type argument is "learn"; learn mode reveals answers, ignores option taps and
     * stops Next at the last question.
     */
    private boolean learn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.practice_test, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Comparing from the literal side gives false, not an exception, when the type argument is
        // missing.
        learn = "learn".equals(bundle.getString("type"));
        initToolbar(bundle.getString("title"));
        initView();
        // The id argument arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException.
        loadQuestions(Integer.parseInt(bundle.getString("id")), bundle.getInt("databaseType"));
        // Sized only after loading, so there is one slot per question; -1 marks each one as
        // unanswered.
        selectedOptions = new int[questionList.size()];
        Arrays.fill(selectedOptions, -1);
        showQuestion();
    }

    private void initToolbar(String title) {
        toolbar = rootView.findViewById(R.id.toolbar_practice);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's own title is blanked so the title shows only in tv_practice_title.
        toolbar.setTitle("");
        ((TextView) rootView.findViewById(R.id.tv_practice_title)).setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow behaves like the device back button.
                getActivity().onBackPressed();
            }
        });
    }

    private void initView() {
        llQuestion = rootView.findViewById(R.id.ll_question);
        tvCount = rootView.findViewById(R.id.tv_question_count);
        tvQuestion = rootView.findViewById(R.id.tv_question);
        tvScore = rootView.findViewById(R.id.tv_score);
        // These five views are index-aligned with getOptions, so a view's index in tvOptions is
        // the option number stored in selectedOptions.
        int[] optionIds = {R.id.tv_option1, R.id.tv_option2, R.id.tv_option3, R.id.tv_option4, R.id.tv_option5};
        tvOptions = new TextView[optionIds.length];
        for (int i = 0; i < optionIds.length; i++) {
            tvOptions[i] = rootView.findViewById(optionIds[i]);
            tvOptions[i].setOnClickListener(this);
        }
        btnPrevious = rootView.findViewById(R.id.btn_previous);
        btnNext = rootView.findViewById(R.id.btn_next);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Reads from DataBaseHelper2 for database type 2, else from DataBaseHelper.
     */
    private void loadQuestions(int id, int databaseType) {
        // On IOException the trace is printed and questionList keeps its earlier value.
        try {
            if (databaseType == 2) {
                DataBaseHelper2 db = new DataBaseHelper2(getActivity());
                db.openDataBase();
                questionList = db.getQuestionList(id);
            } else {
                DataBaseHelper db = new DataBaseHelper(getActivity());
                db.openDataBase();
                questionList = db.getQuestionList(id);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showQuestion() {
        Question question = questionList.get(position);
        // The count is one-based: position 0 of 10 questions reads as question 1 of 10 through the
        // question_count format.
        tvCount.setText(getString(R.string.question_count, position + 1, questionList.size()));
        tvQuestion.setText(question.getQuestion());
        String[] options = getOptions(question);
        for (int i = 0; i < tvOptions.length; i++) {
            tvOptions[i].setText(options[i]);
            // Options that are null or empty are hidden, so a question with three options shows
            // three rows, and the hidden rows cannot be tapped.
            tvOptions[i].setVisibility(options[i] == null || options[i].isEmpty() ? View.GONE : View.VISIBLE);
            int colour = R.color.option_plain;
            // Colours show only once the answer is known: always in learn mode, and in test mode
            // after a pick. The right option is found by its text, so if the answer is "Paris",
            // option 2 is "Paris" and the pick was index 0, then row 1 turns right and row 0 turns
            // wrong, while the other rows stay plain.
            if (learn || selectedOptions[position] != -1) {
                if (options[i] != null && options[i].equals(question.getAnswer())) {
                    colour = R.color.option_right;
                } else if (i == selectedOptions[position]) {
                    colour = R.color.option_wrong;
                }
            }
            tvOptions[i].setBackgroundColor(ContextCompat.getColor(getActivity(), colour));
        }
        btnPrevious.setEnabled(position > 0);
        // In test mode Next stays enabled on the last question because it then leads to the score;
        // in learn mode it is disabled there.
        btnNext.setEnabled(!learn || position < questionList.size() - 1);
    }

    /**
     * Question i counts as right when it has a pick and the option text at that index equals the
     * answer, so skipped questions score nothing. For example, 2 right picks out of 5 questions
     * with one skipped gives 2 of 5.
     */
    private void showScore() {
        int right = 0;
        for (int i = 0; i < questionList.size(); i++) {
            Question question = questionList.get(i);
            if (selectedOptions[i] != -1 && getOptions(question)[selectedOptions[i]].equals(question.getAnswer())) {
                right++;
            }
        }
        llQuestion.setVisibility(View.GONE);
        btnPrevious.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        tvScore.setText(getString(R.string.score, right, questionList.size()));
        tvScore.setVisibility(View.VISIBLE);
    }

    /**
     * Indexes 0 to 4 match option1 to option5 and the order of tvOptions.
     */
    private static String[] getOptions(Question question) {
        return new String[]{question.getOption1(), question.getOption2(), question.getOption3(),
                question.getOption4(), question.getOption5()};
    }

    @Override
    public void onClick(View view) {
        // Next can only go past the last question in test mode, since learn mode disables the
        // button there.
        if (view == btnNext) {
            if (position < questionList.size() - 1) {
                position++;
                showQuestion();
            } else {
                showScore();
            }
        } else if (view == btnPrevious) {
            // Previous is disabled at position 0, so this never goes below zero.
            position--;
            showQuestion();
        } else if (!learn && selectedOptions[position] == -1) {
            // indexOf compares by equals, which for views is identity, and so gives the tapped
            // view's index from 0 to 4.
            selectedOptions[position] = Arrays.asList(tvOptions).indexOf(view);
            showQuestion();
        }
    }
}
