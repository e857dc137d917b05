/*
 * Handles input for an amount presenter, with the kind chosen at construction. accept either
 * clears the presenter's value (kind 0) or pushes the formatted text from a (value, text) pair.
 * apply works like a reducer: it takes the previous and current (value, text) pairs, turns the
 * digits into a value in hundredths, and returns a new pair holding that value and its formatted
 * text.
 */
package ui.map;

import functions.ObjBiFunction;
import functions.ObjConsumer;

import money.AmountFormatter;
import money.Decimals;

import presenter.AmountInputPresenter;

import tuples.Pair;

import util.TextChecks;

import java.util.Optional;

public final class DistanceInputHandler implements ObjConsumer, ObjBiFunction {

    public final AmountInputPresenter target;
    /**
     * Selects the accept branch: 0 clears the value; any other kind sets the formatted text.
     */
    public final int kind;

    public DistanceInputHandler(final AmountInputPresenter target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object me) {
        switch (kind) {
            case 0: {
                Optional text = (Optional) me;
                target.setValue(null);
                break;

            }
            default: {
                Pair it = (Pair) me;
                target.setFormattedText((String) ((Optional) it.second).orElse(null));
                break;

            }
        }
    }

    @Override
    public Object apply(Object me, Object other) {
        Pair previous = (Pair) me;
        Pair current = (Pair) other;
        final var target = this.target;
        var decimalPlaces = Decimals.decimalPlaces(target.currency);
        var previousText = AmountInputPresenter.digitsOf((Optional) previous.second);
        var currentText = AmountInputPresenter.digitsOf((Optional) current.second);
        int factor = 1;
        // For currencies with more than two decimal places, the digits beyond two places are
        // dropped from the previous text. A single typed or deleted character is then carried over
        // only when it is at the end. Example with 3 places: previous "12345" and current "123456"
        // give "1234" plus "6" = "12346". If the two texts differ before their shorter length,
        // only "1234" is kept.
        if (decimalPlaces > 2 && !TextChecks.isEmpty(previousText) && !TextChecks.isEmpty(currentText)) {
            var fixed = new StringBuilder(previousText);
            var actualLength = previousText.length();
            var newLength = currentText.length();
            fixed.delete(actualLength - (decimalPlaces - 2), actualLength);
            if (Math.abs(actualLength - newLength) == 1) {
                var actual = previousText.toCharArray();
                var now = currentText.toCharArray();
                // only a change at the end of the text is carried over
                for (int i = 0; ; i++) {
                    if (i >= Math.min(actual.length, now.length)) {
                        if (newLength > actualLength) {
                            fixed.append(currentText.charAt(newLength - 1));
                        } else {
                            fixed.delete(fixed.length() - 1, fixed.length());
                        }
                        break;
                    }
                    if (actual[i] != now[i]) {
                        break;
                    }
                }
            }
            currentText = fixed.toString();
        }

        // The scale is set so the value is always in hundredths: 0 decimal places multiplies by
        // 100 ("5" → 500), 1 multiplies by 10 ("5" → 50), and any other count keeps the digits as
        // they are. Missing digits give 0.
        long value;
        String text;
        if (currentText != null) {
            long parsed = Long.parseLong(currentText);
            if (decimalPlaces != 0) {
                if (decimalPlaces == 1) {
                    factor = 10;
                }
            } else {
                factor = 100;
            }
            value = parsed * factor;
        } else {
            value = 0L;
        }
        // A zero value gives no text, so the returned pair holds an empty Optional rather than a
        // formatted "0".
        if (value != 0) {
            double dollars = value / 100.0;
            int places = Decimals.decimalPlaces(target.currency);
            // The value is divided by 100 and formatted with the currency's decimal places as both
            // the minimum and the maximum, e.g. 12346 with 3 places formats 123.46.
            text = AmountFormatter.INSTANCE.format(dollars, places, places);
        } else {
            text = null;
        }
        Optional<String> formattedText = Optional.ofNullable(text);
        Pair newText = new Pair(value, formattedText);
        return newText;

    }
}
