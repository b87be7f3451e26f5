/*
 * Robolectric tests open the practice screen from the offline category list and check its title,
 * question counter, question text, option colours and final score. open() taps the Test or Learn
 * button of one category row; Test mode first asks for confirmation in a dialog, and open()
 * confirms it. Rows 25, 41 and 0 of the bundled list give World Capitals, Animals and All
 * Questions. The colour checks compare each option's plain background colour with the
 * option_plain, option_right and option_wrong colour resources.
 */
package com.it.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: the practice screen in test and learn mode, opened from the category list. */
@RunWith(RobolectricTestRunner.class)
public class PracticeScreenTest {

    /**
     * The five option views in screen order; option() scans them in this order.
     */
    private static final int[] OPTIONS = {R.id.tv_option1, R.id.tv_option2, R.id.tv_option3, R.id.tv_option4, R.id.tv_option5};

    private static PracticeTest open(MainActivity activity, int position, int button) {
        // Going offline with nothing cached is what brings up the category list.
        AppDriver.goOffline();
        CategoryFragment fragment = AppDriver.waitFor(activity, CategoryFragment.class);
        // CategoryTest.row finds the view with this button id inside the row at this position.
        AppDriver.click(CategoryTest.row(fragment, position, button));
        if (button == R.id.btn_test) {
            AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        }
        return AppDriver.waitFor(activity, PracticeTest.class);
    }

    private static String text(PracticeTest practice, int id) {
        return ((TextView) practice.getView().findViewById(id)).getText().toString();
    }

    /**
     * Returns the first visible option whose text equals the given text when matching is true, or
     * differs from it when false. Hidden options are skipped, so a question with fewer options
     * never yields an empty slot. Throws AssertionError when no option qualifies.
     */
    private static TextView option(PracticeTest practice, String text, boolean matching) {
        for (int id : OPTIONS) {
            TextView option = practice.getView().findViewById(id);
            if (option.getVisibility() == View.VISIBLE && option.getText().toString().equals(text) == matching) {
                return option;
            }
        }
        throw new AssertionError("no option " + (matching ? "" : "other than ") + text);
    }

    private static void assertColour(int colour, View view) {
        // Assumes the background is a ColorDrawable; any other background fails with a
        // ClassCastException rather than an assertion error.
        assertEquals(ContextCompat.getColor(view.getContext(), colour), ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void testSessionMarksRightAndWrongThenScores() {
        MainActivity activity = AppDriver.start();
        PracticeTest practice = open(activity, 25, R.id.btn_test);
        assertEquals("World Capitals", text(practice, R.id.tv_practice_title));
        assertEquals("Question 1 of 3", text(practice, R.id.tv_question_count));
        assertEquals("What is the capital of Australia?", text(practice, R.id.tv_question));
        // Before any tap, every option shows the plain colour.
        assertColour(R.color.option_plain, option(practice, "Canberra", true));

        AppDriver.click(option(practice, "Canberra", true));
        assertColour(R.color.option_right, option(practice, "Canberra", true));
        AppDriver.click(practice.getView().findViewById(R.id.btn_next));

        assertEquals("What is the capital of Canada?", text(practice, R.id.tv_question));
        // Taking the first visible option other than Ottawa gives a wrong answer without
        // hard-coding its text.
        TextView wrong = option(practice, "Ottawa", false);
        AppDriver.click(wrong);
        assertColour(R.color.option_wrong, wrong);
        // Tapping a wrong answer also marks the right one.
        assertColour(R.color.option_right, option(practice, "Ottawa", true));
        // a second tap on an answered question changes nothing
        AppDriver.click(option(practice, "Ottawa", true));
        assertColour(R.color.option_wrong, wrong);

        // The first tap leaves the third question unanswered, and the second ends the session.
        // That gives a score of 1 of 3: question 1 right, question 2 wrong and question 3 skipped.
        AppDriver.click(practice.getView().findViewById(R.id.btn_next));
        AppDriver.click(practice.getView().findViewById(R.id.btn_next));
        assertEquals("Score: 1 of 3", text(practice, R.id.tv_score));
        assertEquals(View.VISIBLE, practice.getView().findViewById(R.id.tv_score).getVisibility());
        // When the score appears, the question block is hidden.
        assertEquals(View.GONE, practice.getView().findViewById(R.id.ll_question).getVisibility());

        Toolbar toolbar = practice.getView().findViewById(R.id.toolbar_practice);
        // The toolbar's second child is tapped here as its back control, which returns to the
        // category list.
        AppDriver.click(toolbar.getChildAt(1));
        AppDriver.waitFor(activity, CategoryFragment.class);
    }

    @Test
    public void learnSessionShowsEachAnswerAndHidesMissingOptions() {
        MainActivity activity = AppDriver.start();
        PracticeTest practice = open(activity, 41, R.id.btn_learn);
        assertEquals("Animals", text(practice, R.id.tv_practice_title));
        // In learn mode, the right answer is coloured without any tap, and the other options stay
        // plain.
        assertColour(R.color.option_right, option(practice, "Blue whale", true));
        assertColour(R.color.option_plain, option(practice, "Blue whale", false));
        AppDriver.click(practice.getView().findViewById(R.id.btn_next));
        assertColour(R.color.option_right, option(practice, "Cheetah", true));
        AppDriver.click(practice.getView().findViewById(R.id.btn_next));

        assertEquals("How many legs does a spider have?", text(practice, R.id.tv_question));
        assertColour(R.color.option_right, option(practice, "Eight", true));
        // The spider question has only three options, so the fourth and fifth are hidden.
        assertEquals(View.GONE, practice.getView().findViewById(R.id.tv_option4).getVisibility());
        assertEquals(View.GONE, practice.getView().findViewById(R.id.tv_option5).getVisibility());
        // This is the last question, so Next is disabled.
        assertFalse(practice.getView().findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void allQuestionsGivesEveryQuestionOfItsDatabase() {
        MainActivity activity = AppDriver.start();
        PracticeTest practice = open(activity, 0, R.id.btn_learn);
        // The All Questions row gives all 72 questions of its database, starting with the SQL one.
        assertEquals("Question 1 of 72", text(practice, R.id.tv_question_count));
        assertEquals("What does SQL stand for?", text(practice, R.id.tv_question));
    }
}
