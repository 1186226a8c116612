/*
 * An activity with three rows of single-digit entry boxes, each row starting with three boxes and
 * growing to ten through its own add button. Generate reads the distinct trimmed values of each
 * row and writes every row-one, row-two, row-three concatenation into an output text, then reveals
 * and animates the share controls; share sends that text through a chooser. A digit's key release
 * moves focus to the next box of the same row, found through the row's Int tag and the box's
 * string tag. Box counts, box contents, output and its visibility go into the saved-state bundle,
 * and on recreation boxes 4 upward are rebuilt before the contents are put back, so box tags must
 * always run "1" to the row's count.
 */
package com.talratia.keralalotteryleadingstar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talratia.keralalotteryleadingstar.utills.AdmobAdsHelper

class BoxCreatorActivity : AppCompatActivity(), View.OnClickListener, View.OnKeyListener {

    //Save states
    private var rowOneCount: Int = 0
    /**
     * The three counts track how many boxes each row holds, starting at 3 and capped at 10 by add;
     * onKey, focusNext and restoreValues rely on them matching the boxes actually present.
     */
    private var rowTwoCount: Int = 0
    private var rowThreeCount: Int = 0
    /**
     * Distinct values read by generate, cleared at the start of each generate so they never carry
     * over between runs.
     */
    private var rowOneValues = ArrayList<String>()
    private var rowTwoValues = ArrayList<String>()
    private var rowThreeValues = ArrayList<String>()
    /**
     * One raw entry per EditText, empty ones included, filled by saveValues just before the bundle
     * is written and read back from the bundle on recreation.
     */
    private var savedRowOneValues = ArrayList<String>()
    private var savedRowTwoValues = ArrayList<String>()
    private var savedRowThreeValues = ArrayList<String>()
    /**
     * Gates share; it is true only after a generate that produced at least one combination, or
     * after restoring a visible output.
     */
    private var isNumbersGenerated: Boolean = false

    /**
     * The content view must be set before the toolbar and variables are initialised, since both
     * look up views in it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_creator)
        //load banner add
        AdmobAdsHelper.loadBannerAd(this, findViewById<LinearLayout>(R.id.banner_ad))

        initToolbar()
        initializeVariables(savedInstanceState)
    }

    /**
     * Wires the click and key listeners, tags the rows, and when a bundle is present overwrites
     * the default counts and rebuilds the boxes and output from it.
     */
    private fun initializeVariables(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.btn_share_numbers).setOnClickListener(this)

        //Get buttons
        findViewById<Button>(R.id.btn_generate).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_add_one).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_add_two).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_add_three).setOnClickListener(this)

        //Initializing initial boxes to 3
        rowOneCount = 3
        rowTwoCount = 3
        rowThreeCount = 3

        //Linear layouts.
        //Setting tag to distinguish each layout
        findViewById<LinearLayout>(R.id.row_one).tag = 1
        findViewById<LinearLayout>(R.id.row_two).tag = 2
        findViewById<LinearLayout>(R.id.row_three).tag = 3

        //Handle event to get added boxes focus next
        addEventListener(findViewById<LinearLayout>(R.id.row_one))
        addEventListener(findViewById<LinearLayout>(R.id.row_two))
        addEventListener(findViewById<LinearLayout>(R.id.row_three))

        //Restore the state only when the activity is recreated
        if (savedInstanceState == null) {
            println("Newly created ui")
            return
        } else {

            rowOneCount = savedInstanceState.getInt("RowOneCount")
            rowTwoCount = savedInstanceState.getInt("RowTwoCount")
            rowThreeCount = savedInstanceState.getInt("RowThreeCount")

            val generatedOutput = savedInstanceState.getString("Output")
            // The !! throws if a key is absent, but onSaveInstanceState always writes all three
            // lists, so a bundle saved by this activity has them.
            savedRowOneValues = savedInstanceState.getStringArrayList("RowOneInputValues")!!
            savedRowTwoValues = savedInstanceState.getStringArrayList("RowTwoInputValues")!!
            savedRowThreeValues = savedInstanceState.getStringArrayList("RowThreeInputValues")!!

            // The output is shown only after a generate, so its visibility restores the flag too.
            val visible = savedInstanceState.getBoolean("Visibility")
            isNumbersGenerated = visible
            if (visible) {
                makeVisible(View.VISIBLE)
            } else {
                makeVisible(View.GONE)
            }

            findViewById<TextView>(R.id.txt_generate_op).text = generatedOutput

            //Restore boxes
            restoreValues(findViewById<LinearLayout>(R.id.row_one), rowOneCount, savedRowOneValues)
            restoreValues(findViewById<LinearLayout>(R.id.row_two), rowTwoCount, savedRowTwoValues)
            restoreValues(
                findViewById<LinearLayout>(R.id.row_three),
                rowThreeCount,
                savedRowThreeValues
            )
        }
    }

    /**
     * The toolbar is installed as the action bar with an up arrow, whose press reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).title = "Box Creator"
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The saved lists are refreshed from the current boxes first, so the bundle holds what is on
     * screen and not stale values from an earlier save.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        //Saving digit by digit data.
        saveValues(findViewById<LinearLayout>(R.id.row_one), savedRowOneValues)
        saveValues(findViewById<LinearLayout>(R.id.row_two), savedRowTwoValues)
        saveValues(findViewById<LinearLayout>(R.id.row_three), savedRowThreeValues)

        savedInstanceState.putStringArrayList("RowOneInputValues", savedRowOneValues)
        savedInstanceState.putStringArrayList("RowTwoInputValues", savedRowTwoValues)
        savedInstanceState.putStringArrayList("RowThreeInputValues", savedRowThreeValues)


        savedInstanceState.putInt("RowOneCount", rowOneCount)
        savedInstanceState.putInt("RowTwoCount", rowTwoCount)
        savedInstanceState.putInt("RowThreeCount", rowThreeCount)

        //Save output and visibility of share buttons
        savedInstanceState.putString(
            "Output",
            findViewById<TextView>(R.id.txt_generate_op).text.toString()
        )
        // Only the output text's visibility is stored; makeVisible toggles it together with the
        // share button and container, so one flag restores all three.
        savedInstanceState.putBoolean(
            "Visibility",
            findViewById<TextView>(R.id.txt_generate_op).visibility == View.VISIBLE
        )

        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Adding key listener to the EditText views of the layout to move focus to the next box
     */
    private fun addEventListener(linearLayout: LinearLayout) {
        val count = linearLayout.childCount
        for (i in 0 until count) {
            val obj = linearLayout.getChildAt(i)
            if (obj is EditText) {
                obj.setOnKeyListener(this)
            }
        }
    }

    /**
     * The keyboard is hidden before every click, including add and share.
     */
    override fun onClick(view: View) {

        //Hiding keyboard
        hideKeyBoard()
        when (view.id) {

            R.id.btn_generate -> {
                generate()
            }

            R.id.btn_add_one -> {
                add(1)
            }

            R.id.btn_add_two -> {
                add(2)
            }

            R.id.btn_add_three -> {
                add(3)
            }

            R.id.btn_share_numbers -> {
                share()
            }
        }
    }

    /**
     * Builds every combination in row order. Example: row one 1 and 2, row two 3, row three 4 and
     * 5 give "134, 135, 234, 235." with a count of 4. If any row yields no value, the count stays
     * 0, and the output is cleared and hidden.
     */
    private fun generate() {

        rowOneValues.clear()
        rowTwoValues.clear()
        rowThreeValues.clear()
        //Removing existing values

        addValues(findViewById<LinearLayout>(R.id.row_one), rowOneValues)
        addValues(findViewById<LinearLayout>(R.id.row_two), rowTwoValues)
        addValues(findViewById<LinearLayout>(R.id.row_three), rowThreeValues)
        var generatedNumbers = StringBuilder("")

        var combinationCount = 0

        //Generating numbers
        for (digitOne in 0 until rowOneValues.size) {
            for (digitTwo in 0 until rowTwoValues.size) {
                for (digitThree in 0 until rowThreeValues.size) {
                    val appendValue =
                        rowOneValues[digitOne] + rowTwoValues[digitTwo] + rowThreeValues[digitThree]
                    generatedNumbers.append(appendValue)
                    generatedNumbers.append(", ")
                    combinationCount++
                }
            }
        }

        // Trace for the example: the text ends "235, "; deleting the last comma leaves "235 ",
        // deleting the last space leaves "235", and the period is appended.
        if (combinationCount > 0) {
            //To remove comma at end.
            generatedNumbers.deleteCharAt(generatedNumbers.lastIndexOf(","))
            generatedNumbers.deleteCharAt(generatedNumbers.lastIndexOf(" "))
            generatedNumbers.append(".")
            findViewById<TextView>(R.id.txt_generate_op).text = generatedNumbers.toString()
            println("Total combinations: $combinationCount")
            isNumbersGenerated = true
            makeVisible(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.txt_generate_op).text = ""
            isNumbersGenerated = false
            makeVisible(View.GONE)

        }
    }

    /**
     * Takes a View visibility constant and applies it to the button, container and output alike;
     * the grow animation runs only when they are shown.
     */
    private fun makeVisible(visible: Int) {
        findViewById<ImageView>(R.id.btn_share_numbers).visibility = visible
        findViewById<LinearLayout>(R.id.share_container).visibility = visible
        findViewById<TextView>(R.id.txt_generate_op).visibility = visible

        if (visible == View.VISIBLE)
            findViewById<ImageView>(R.id.btn_share_numbers).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.grow
                )
            )
    }


    /**
     * The count is pre-incremented, so the new value is both the box number and its tag. Example:
     * a count of 3 becomes 4 and a box tagged "4" is inserted. At 10 the press does nothing.
     */
    private fun add(position: Int) {

        if (position == 1) {
            if (rowOneCount < 10)
                addInput(findViewById<LinearLayout>(R.id.row_one), ++rowOneCount)

        } else if (position == 2) {
            if (rowTwoCount < 10)
                addInput(findViewById<LinearLayout>(R.id.row_two), ++rowTwoCount)
        } else if (position == 3) {
            if (rowThreeCount < 10)
                addInput(findViewById<LinearLayout>(R.id.row_three), ++rowThreeCount)
        }
    }

    /**
     * The box is inserted at the child index equal to its box number, and its tag is that number
     * as a string, which focusNext and restoreValues look up. Zero width with weight 1 lets the
     * row share its width among weighted children, and the length filter limits the box to one
     * character.
     */
    private fun addInput(linearLayout: LinearLayout, positionCount: Int) {

        //Adding the input box at proper index
        val editTxt = EditText(this)
        val params = LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        )

        editTxt.layoutParams = params
        editTxt.gravity = Gravity.CENTER
        editTxt.inputType = InputType.TYPE_CLASS_NUMBER
        editTxt.filters = arrayOf<InputFilter>(LengthFilter(1))
        editTxt.setOnKeyListener(this)
        editTxt.tag = "$positionCount"
        linearLayout.addView(editTxt, positionCount)
    }

    /**
     * Saves the values of the boxes into the arraylists.
     * It avoids repeated values.
     */
    private fun addValues(linearLayout: LinearLayout, values: ArrayList<String>) {
        for (x in 0 until linearLayout.childCount) {
            val obj = linearLayout.getChildAt(x)
            if (obj is EditText) {
                val txt = obj.text.toString()
                //Remove leading and trailing spaces.
                var start = 0
                var end = txt.length - 1
                var startDone = false
                while (start <= end) {
                    val mChar = if (!startDone) txt[start] else txt[end]
                    if (mChar <= ' ') {
                        if (!startDone) {
                            start++
                        } else {
                            end--
                        }
                    } else {
                        if (!startDone) {
                            startDone = true
                        } else {
                            break
                        }
                    }
                }

                //Validating
                val mValue = txt.subSequence(start, end + 1).toString()
                // Empty values are skipped. A repeat gets focus and an error, and is left out of
                // the list, so only its first occurrence is used.
                if (mValue == "") {
                } else if (values.contains(mValue)) {
                    obj.requestFocus()
                    obj.error = "Numbers can't be repeated. If present then eliminated."
                } else
                    values.add(mValue)
            }
        }
    }

    /**
     * The list is cleared, then one raw text per EditText is added, empty ones included, so its
     * size always equals the number of EditTexts in the row.
     */
    private fun saveValues(linearLayout: LinearLayout, values: ArrayList<String>) {
        values.clear()
        for (x in 0 until linearLayout.childCount) {
            val obj = linearLayout.getChildAt(x)
            if (obj is EditText) {
                values.add(obj.text.toString())
            }
        }
    }

    private fun restoreValues(
        linearLayout: LinearLayout,
        boxCount: Int,
        values: ArrayList<String>
    ) {
        // Boxes 1 to 3 come from the layout, so only boxes 4 and up are re-created. The tags "1"
        // to boxCount must all exist before the values are set below.
        val startIndex = 4
        //Adding all the Input boxes from startIndex to boxCount
        if (startIndex <= boxCount)
            for (j in startIndex..boxCount) {
                addInput(linearLayout, j)
            }
        //Restoring all values to boxes
        for (i in 0 until boxCount) {
            val editText = linearLayout.findViewWithTag<EditText>("${i + 1}")
            // values must hold at least boxCount entries. saveValues stores one entry per
            // EditText, so for a count of 5 the list has 5 entries.
            editText.setText(values[i])
        }
    }

    /**
     * Returns true to consume a digit's release or any other key release in a tagged row. On a key
     * press of back it calls onBackPressed but still returns false.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Focus moves on key release, after a digit has been entered into the box. The release of
        // any other key, such as delete, is still taken here but leaves the cursor in its box.
        if (event.action == KeyEvent.ACTION_UP) {
            if (!Character.isDigit(event.unicodeChar)) return true
            // The parent is the row, whose Int tag was set in initializeVariables, and the box's
            // string tag is its number within the row.
            val layout = v.parent as LinearLayout
            val currentLayoutIndex = layout.tag as Int
            val currentEditTextIndex = (v as EditText).tag.toString().toInt()
            if (currentLayoutIndex == 1) {
                focusNext(layout, currentEditTextIndex, rowOneCount)
                return true
            } else if (currentLayoutIndex == 2) {
                focusNext(layout, currentEditTextIndex, rowTwoCount)
                return true
            } else if (currentLayoutIndex == 3) {
                focusNext(layout, currentEditTextIndex, rowThreeCount)
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return false
    }

    /**
     * Does nothing when the box is the last one in the row. Otherwise it focuses the next box and
     * selects its text, so the next input replaces its content.
     */
    private fun focusNext(
        layout: LinearLayout,
        currentEditTextIndex: Int,
        editTextCount: Int
    ) {
        if (currentEditTextIndex < editTextCount) {
            val next = currentEditTextIndex + 1
            val editText = layout.findViewWithTag<EditText>("$next")
            editText.selectAll()
            editText.requestFocus()
        }
    }

    private fun hideKeyBoard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = this.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        val token = (view ?: View(this)).windowToken
        imm.hideSoftInputFromWindow(token, 0)
    }

    /**
     * Does nothing until numbers have been generated. Otherwise it sends the displayed output as
     * plain text through a system chooser.
     */
    private fun share() {
        if (isNumbersGenerated) {
            val mText = findViewById<TextView>(R.id.txt_generate_op).text.toString()
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, mText)
            startActivity(Intent.createChooser(shareIntent, "Share Box Numbers"))
        }
    }

    /**
     * The home arrow triggers a back press, and the superclass result is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
