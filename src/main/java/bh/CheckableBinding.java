package bh;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import java.util.function.Consumer;

import le.ToggleView;
import yg.OnClickWrapper;

/** An on/off control. A tap reports the state it asks for; the view shows {@link #checked}, as the presenter sets it. */
public class CheckableBinding<T extends View> extends BoundViewBinding<T> implements ToggleView {
    public Consumer<Boolean> listener = checked -> { };
    public boolean checked;

    public CheckableBinding(T view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public CheckableBinding(Activity activity, int id) {
        this((T) activity.findViewById(id));
    }

    /** The view [id] inside [parent], a list row. */
    @SuppressWarnings("unchecked")
    public CheckableBinding(View parent, int id) {
        this((T) parent.findViewById(id));
    }

    @Override
    public void setListener(Consumer<Boolean> listener) {
        this.listener = listener;
        view.setOnClickListener(new OnClickWrapper(() -> {
            this.listener.accept(!checked);
            return kotlin.Unit.INSTANCE;
        }));
    }

    @Override
    public void setState(boolean checked) {
        this.checked = checked;
        updateView();
    }

    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    public void updateView() {
        if (view instanceof CompoundButton) ((CompoundButton) view).setChecked(checked);
        else view.setActivated(checked);
    }
}
