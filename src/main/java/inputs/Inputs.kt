/*
 * Number input widgets for the order editor. NumberInput inflates a titled field with minus and
 * plus buttons, keeps the current number, and reports user changes through the abstract changed
 * hook. Each subclass turns that hook into its own callback. Values set in code go through
 * setNumber and show, which rewrite the text under an updating guard so the text watcher does not
 * report them again. TpslInput adds an enable checkbox, an info icon routed to the InputListener,
 * and a reference price shown as the field's hint.
 */
package inputs

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import com.quavenor.R
import com.quavenor.core.util.Optional
import java.math.BigDecimal
import java.util.Locale

/** What an input tells its screen besides its value. */
interface InputListener {
    /**
     * Both defaults do nothing, so a listener overrides only the events it needs.
     */
    fun onFocus() {}

    fun onInfoClick(anchor: View) {}
}

/** A number field with a title and − and + buttons that move it by its step; made by [createView]. */
abstract class NumberInput(@StringRes private val title: Int) {
    /**
     * Stays null until createView runs, and until then show does nothing, so a value set earlier
     * appears only once the view is made.
     */
    private var edit: EditText? = null
    /**
     * True while show writes the text, so afterTextChanged skips that write and changed is not
     * called for formatting done in code.
     */
    private var updating = false
    private var step = 1.0
    private var precision = 2
    /**
     * Null means no value yet; the buttons then count from 0, so with step 1 the first plus gives
     * 1.0.
     */
    protected var number: Double? = null
    protected var listener: InputListener? = null
    protected var view: View? = null

    open fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.input_number, parent, false)
        this.view = view
        view.requireViewById<TextView>(R.id.input_title).setText(title)
        val edit = view.requireViewById<EditText>(R.id.input_value)
        this.edit = edit
        // Button presses notify through changed, the same as typed text.
        view.requireViewById<View>(R.id.input_minus).setOnClickListener { setNumber((number ?: 0.0) - step, true) }
        view.requireViewById<View>(R.id.input_plus).setOnClickListener { setNumber((number ?: 0.0) + step, true) }
        edit.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) listener?.onFocus() }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (updating) return
                // Text that does not parse, such as an empty field or a lone minus sign, leaves
                // number as it was and reports nothing; parsed typed text is not reformatted.
                s.toString().toDoubleOrNull()?.let {
                    number = it
                    changed(it)
                }
            }
        })
        // Writes any number set before the view existed, such as TpslInput's initial level.
        show()
        return view
    }

    fun setStep(step: Double) {
        this.step = step
    }

    fun setPrecision(precision: Int) {
        this.precision = precision
        // Rewrites the current number with the new digit count, so 1.5 with precision 3 shows as
        // 1.500.
        show()
    }

    fun setInputListener(listener: InputListener) {
        this.listener = listener
    }

    protected fun format(value: Double) = String.format(Locale.US, "%.${precision}f", value)

    protected fun setNumber(value: Double, notify: Boolean) {
        number = value
        show()
        // With notify false only the value and the field change, and no subclass callback runs.
        if (notify) changed(value)
    }

    private fun show() {
        val edit = edit ?: return
        updating = true
        edit.setText(number?.let { format(it) }.orEmpty())
        updating = false
    }

    protected abstract fun changed(value: Double)
}

/** The order's count. */
class PriceFormatter : NumberInput(R.string.count) {
    private var changeListener: ((BigDecimal) -> Unit)? = null

    fun setChangeListener(listener: (BigDecimal) -> Unit) {
        changeListener = listener
    }

    /**
     * Passes through Double, so the BigDecimal given to the listener is rebuilt from the double's
     * string, and 0.1 comes back as 0.1.
     */
    fun setValue(value: BigDecimal) = setNumber(value.toDouble(), true)

    override fun changed(value: Double) {
        changeListener?.invoke(BigDecimal.valueOf(value))
    }
}

/** The price at which the pending order opens. */
class PendingPriceInput : NumberInput(R.string.pending_price) {
    private var changeListener: ((Double) -> Unit)? = null

    fun setChangeListener(listener: (Double) -> Unit) {
        changeListener = listener
    }

    fun setValue(value: Double) = setNumber(value, true)

    override fun changed(value: Double) {
        changeListener?.invoke(value)
    }
}

/** A take profit or stop loss level: on or off, its price, and an info icon; [initial] is the order's level. */
class TpslInput(@StringRes title: Int, initial: Double?) : NumberInput(title) {
    private var onValueSet: ((Double) -> Unit)? = null
    private var onEnabledChanged: ((Boolean) -> Unit)? = null
    /**
     * The checkbox starts checked exactly when the order had a level.
     */
    private var enabled = initial != null
    private var reference: Double? = null

    init {
        // Set before createView, so the first show writes it into the field.
        number = initial
    }

    override fun createView(parent: ViewGroup): View = super.createView(parent).also { view ->
        val check = view.requireViewById<CheckBox>(R.id.input_enabled)
        check.visibility = View.VISIBLE
        // Set before the listener is attached, so this starting state does not call
        // onEnabledChanged.
        check.isChecked = enabled
        check.setOnCheckedChangeListener { _, isChecked ->
            enabled = isChecked
            onEnabledChanged?.invoke(isChecked)
        }
        val info = view.requireViewById<View>(R.id.input_info)
        info.visibility = View.VISIBLE
        info.setOnClickListener { listener?.onInfoClick(it) }
        // Applies a reference price set before the view existed.
        showReference()
    }

    fun setOnValueSet(block: (Double) -> Unit) {
        onValueSet = block
    }

    fun setOnEnabledChanged(block: (Boolean) -> Unit) {
        onEnabledChanged = block
    }

    /** The level is measured against [price]: its field hints that price while empty. */
    fun setReferencePrice(price: Optional<Double>) {
        // A null value clears the hint.
        reference = price.value
        showReference()
    }

    private fun showReference() {
        // Does nothing before createView; the hint uses the precision in effect at the time it is
        // shown.
        view?.requireViewById<EditText>(R.id.input_value)?.hint = reference?.let { format(it) }
    }

    override fun changed(value: Double) {
        // Reports only the level; the checkbox reports through onEnabledChanged.
        onValueSet?.invoke(value)
    }
}
