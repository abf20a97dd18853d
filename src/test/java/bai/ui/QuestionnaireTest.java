/*
 * Opens QuestionnaireActivity directly and checks the gate on the next button. With no answer
 * picked, next shows a toast and the pager stays on page 0; after a tap on the first answer row,
 * next moves on with no toast. firstList searches the pager's view tree for the first list that
 * has rows.
 */
package bai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.res.IdRes;

/** The questionnaire, opened as the home screen opens it: the first question's rows take a tap, and next moves on. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Test
    public void tappedAnswerMovesToTheNextQuestion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class);
        QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        // Runs posted work so the pager's pages and the list rows exist before they are searched.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(IdRes.viewPager);
        Button next = activity.findViewById(IdRes.right);

        // nothing picked: the empty-choice check answers and the page stays
        next.performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(0, pager.getCurrentItem());

        // The pager may hold more than one page; the depth-first search returns the first list
        // with rows, which the test takes as the first question's.
        RecyclerView answers = firstList(pager);
        assertNotNull("the first question shows its answers", answers);
        View firstRow = answers.getChildAt(0).findViewById(IdRes.item_layout);
        assertTrue("an answer row takes a tap", firstRow.performClick());
        // Lets work posted by the row's click run before next is pressed.
        ShadowLooper.idleMainLooper();

        // Clears the toast from the empty-choice check, so a null latest toast below means the
        // second press showed none.
        ShadowToast.reset();
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        assertTrue("next leaves the first question", pager.getCurrentItem() > 0);
    }

    /**
     * Depth-first search. A RecyclerView with no children is passed over, and since it has no
     * children there is nothing under it to search, so the first list with rows wins; returns null
     * when none is found.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
