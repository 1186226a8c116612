/*
 * Robolectric tests for `BoxCreatorActivity`. Each of three rows holds digit boxes. Generate joins
 * one digit per row, in row order, into every combination, and share sends the result. The helpers
 * find a box by its row layout and a 1-based position tag. `fill` types into those boxes, and
 * `click` presses buttons by id.
 */
package com.talratia.keralalotteryleadingstar

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BoxCreatorActivityTest {
    /**
     * JUnit makes a new instance for each test, so `setup()` runs create, start and resume on a
     * fresh activity every time.
     */
    private val controller: ActivityController<BoxCreatorActivity> =
        Robolectric.buildActivity(BoxCreatorActivity::class.java).setup()
    /**
     * This is a getter, not a stored value, because after `recreate()` the controller returns the
     * new activity and the helpers must look up views there.
     */
    private val activity get() = controller.get()
    private val rows = listOf(R.id.row_one, R.id.row_two, R.id.row_three)

    private fun row(number: Int) = activity.findViewById<LinearLayout>(rows[number - 1])
    /**
     * Boxes are tagged with their 1-based position in the row as a string, for example "3" for the
     * third.
     */
    private fun box(row: Int, tag: Int) = row(row).findViewWithTag<EditText>("$tag")
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    private val output get() = activity.findViewById<TextView>(R.id.txt_generate_op)

    /** Types each row's string into its boxes, one character a box; a space leaves a box empty. */
    private fun fill(vararg digits: String) = digits.forEachIndexed { r, text ->
        text.forEachIndexed { i, digit -> box(r + 1, i + 1).setText(digit.toString().trim()) }
    }

    /**
     * Returns null when pressing share started nothing. The chooser carries the send intent in
     * `EXTRA_INTENT`.
     */
    private fun sharedText(): String? {
        click(R.id.btn_share_numbers)
        val chooser = shadowOf(activity).nextStartedActivity ?: return null
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun generateListsEveryCombinationAndShareSendsIt() {
        // The rows are {1,2}, {3} and {4,5}. Row one varies slowest, which gives 134, 135, 234,
        // 235, joined by ", " and ended with ".".
        fill("12", "3", "45")
        click(R.id.btn_generate)
        assertEquals("134, 135, 234, 235.", output.text.toString())
        assertEquals(View.VISIBLE, output.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_share_numbers).visibility)
        assertEquals("134, 135, 234, 235.", sharedText())
    }

    @Test
    fun emptyBoxesAreSkippedRepeatsFlaggedAndNoCombinationHidesTheOutput() {
        // Boxes one and three of row one both hold 1 and box two is empty. The repeat is flagged
        // on the later box and dropped, so row one gives only 1 and the result is "123.".
        fill("1 1", "2", "3")
        click(R.id.btn_generate)
        assertEquals("123.", output.text.toString())
        assertEquals("Numbers can't be repeated. If present then eliminated.", box(1, 3).error)
        assertNull(box(1, 1).error)

        // Spaces trim to empty, so row three has no digit and no combination can be formed.
        fill("1", "2", "   ")
        click(R.id.btn_generate)
        assertEquals("", output.text.toString())
        assertEquals(View.GONE, output.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.share_container).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_share_numbers).visibility)
    }

    @Test
    fun addButtonAddsBoxesUpToTenThatTakePartInGenerate() {
        // Nine presses leave row one with boxes tagged "1" to "10", in child order.
        repeat(9) { click(R.id.btn_add_one) }
        val boxes = (0 until row(1).childCount).map { row(1).getChildAt(it) }.filterIsInstance<EditText>()
        assertEquals((1..10).map { "$it" }, boxes.map { it.tag })
        // Ten characters: 1 in box one, boxes two to nine empty, 9 in box ten. This shows that an
        // added box is read by generate.
        fill("1        9", "2", "3")
        click(R.id.btn_generate)
        assertEquals("123, 923.", output.text.toString())
    }

    @Test
    fun recreationKeepsBoxesDigitsOutputAndAWorkingShare() {
        // The added box makes box(2,4) exist. "2  4" fills boxes one and four of row two, so that
        // row gives {2,4}, which produces 123 and 143.
        click(R.id.btn_add_two)
        fill("1", "2  4", "3")
        click(R.id.btn_generate)
        // `recreate()` destroys and rebuilds the activity. The checks that follow show that the
        // added box, its digit, the output and share all survive.
        controller.recreate()
        assertEquals("4", box(2, 4).text.toString())
        assertEquals("123, 143.", output.text.toString())
        assertEquals(View.VISIBLE, output.visibility)
        assertEquals("123, 143.", sharedText())
    }

    @Test
    fun keyUpMovesFocusToTheNextBoxOfTheRowAndTheLastKeepsIt() {
        // A key-up in a box moves focus to the next box of its row. Box three is the last box of
        // row two here, so it keeps focus.
        box(2, 1).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5))
        assertTrue(box(2, 2).isFocused)
        box(2, 3).requestFocus()
        box(2, 3).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5))
        assertTrue(box(2, 3).isFocused)
    }
}
