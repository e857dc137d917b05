/*
 * Shows a list of document entries, each an image item or a text item, in a RecyclerView and
 * implements PayoutView. The adapter reads only the count and item kinds from model(); filling a
 * row is handed off by sending a ViewHolderEvent that carries the holder, which exposes
 * PayoutView.Item setters. Row clicks, focus, text and selection changes, image picks and the back
 * press all leave as actions through sendAction. Subclasses can override getHeaderView and the two
 * item layouts; a non-null header adds one extra row at the end of the list.
 */
package com.lanviren.taxi.driver.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanviren.taxi.driver.pinktaxiegypt.R;
import com.lanviren.taxi.driver.widget.EditTextSelectable;

import media.MediaPickResult;

import common.ItemType;
import common.TaggedEvent;

import ij.ActivityModel;
import ij.ActivityPresenter;

import actions.EditorActionListener;
import actions.FocusChangedEvent;
import actions.HeaderAction;
import actions.MediaPickEvent;
import actions.SelectionChangedEvent;
import actions.TextChangedEvent;
import actions.ViewHolderEvent;

import payout.PayoutView;

import tasks.TextPost;

import navigation.NavigationAction;

import oh.BaseScreenActivity;
import base.ProgressDialog;

import org.jetbrains.annotations.NotNull;

import wh.ActivityLayouts;
import ui.ImagePicker;

import events.BackEvent;
import events.ImageRequest.ImageSource;

import finance.Payout;

import listener.SimpleTextWatcher;

public class BaseDriverPayoutActivity
        extends BaseScreenActivity<ActivityPresenter, ActivityModel, PayoutView.Model<?>>
        implements PayoutView {

    /**
     * Crops picked images to a 1024 by 1024 rectangle; its results come back through
     * onActivityResult.
     */
    public final ImagePicker imagePicker = new ImagePicker(this, ImagePicker.CropShape.RECTANGLE, 1024, 1024);

    public RecyclerView documentsRecyclerView;
    /**
     * Created in onCreate but attached to the list only in onStart.
     */
    public DocumentsAdapter adapter;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayouts.setLayout(this, R.layout.driver_documents);

        titleBar().setDisplayHomeAsUpEnabled(true);
        ActivityLayouts.setUp(this, new NavigationAction(3, this));
        // The header starts with a HeaderAction listener; setErrorMessage later replaces it or
        // removes it.
        getHeaderMessage().setOnClickListener(new HeaderAction(this, 0));

        titleBar().setTitle(getString(R.string.Documents_Title));

        documentsRecyclerView = (RecyclerView) findViewById(R.id.documents_recycler_view);
        documentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DocumentsAdapter();

        // Built here once, so showProgress never has to check for null.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * A non-null return adds one row to getItemCount and becomes the view of EmptyViewHolder.
     */
    public View getHeaderView() {
        return null;
    }

    /**
     * Layout hooks used when inflating image and text rows; subclasses may return other layouts.
     */
    public int getImageItemLayout() {
        return R.layout.documents_image_list_item;
    }

    public int getTextItemLayout() {
        return R.layout.documents_text_list_item;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        // A null message hides the header and drops its click listener; a non-null one shows it
        // and routes clicks to a different HeaderAction than onCreate set.
        getHeaderMessage().setValue(errorMessage);
        getHeaderMessage().setVisible(errorMessage != null);
        getHeaderMessage().setOnClickListener(
                        errorMessage != null ? new HeaderAction(this, 1) : null);
    }

    @Override
    public final void refreshList() {
        // Rebinds every visible row, and each rebind sends a fresh ViewHolderEvent.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onImageSourceSelected(ImageSource place) {
        // Any other ImageSource value does nothing.
        switch (place) {
            case CAMERA:
                imagePicker.showWithCamera();
                break;
            case GALLERY:
                imagePicker.showWithGallery();
        }
    }

    @Override
    public final void showProgress(boolean show) {
        if (show) {
            progressDialog.show(this);
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onItemVisible(int position) {
        // A row is refreshed only while the list is idle; during a scroll this request is dropped.
        if (documentsRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public final void onPayoutUpdate(Payout payout) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result means the picker produced nothing for this request, and no event is sent.
        MediaPickResult pickResult = imagePicker.onActivityResult(requestCode, resultCode, data);
        if (pickResult != null) {
            sendAction(new MediaPickEvent(pickResult, 0));
        }
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so leaving the screen is left to whatever handles BackEvent.
        sendAction(new BackEvent(3));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onCreate only builds the adapter; this attaches it on every start.
        documentsRecyclerView.setAdapter(adapter);
    }

    public final class DocumentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public final int getItemViewType(int position) {
            PayoutView.Model<?> m = model();
            // The item's enum ordinal is the view type, and rows past the documents get -1. For
            // example, with 3 documents and a header, the count is 4 and position 3 returns -1,
            // which builds an EmptyViewHolder.
            return (position < m.getDocumentCount()) ? m.getItem(position).ordinal() : -1;
        }

        @Override
        @NotNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int itemType) {
            RecyclerView.ViewHolder holder = null;
            if (-1 == itemType) {
                holder = new EmptyViewHolder();
            } else {
                // Turns the view type back into an ItemType with the same enum that produced the
                // ordinal in getItemViewType.
                switch (ItemType.values()[itemType]) {
                    case IMAGE:
                        holder = new ImageViewHolder(getLayoutInflater().inflate(getImageItemLayout(), parent, false));
                        break;
                    case TEXT:
                        holder = new TextViewHolder(getLayoutInflater().inflate(getTextItemLayout(), parent, false));
                        break;
                }
            }
            return holder;
        }

        @Override
        public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
            // Nothing is filled here; the position and holder go out as an event, and the holder
            // is filled through its Item methods.
            ViewHolderEvent e = new ViewHolderEvent(position, holder);
            sendAction(e);
        }

        @Override
        public final int getItemCount() {
            // A destroyed activity reports 0 documents, so model() is not read after destruction.
            int count = isDestroyed() ? 0 : model().getDocumentCount();
            if (getHeaderView() != null) {
                ++count; // making place for header
            }
            return count;
        }

        public class DocumentViewHolder extends RecyclerView.ViewHolder
                implements PayoutView.Item, View.OnClickListener, View.OnFocusChangeListener {

            public final TextView titleText;
            public final TextView requiredText;
            /**
             * Set by bind; TextViewHolder uses it to choose a red border.
             */
            public boolean isRequired;

            public DocumentViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.documents_list_item_title);
                requiredText = (TextView) itemView.findViewById(R.id.documents_list_item_required_text);
                // The whole row is clickable, and a click sends a TaggedEvent carrying this
                // holder.
                itemView.setOnClickListener(this);
            }

            @Override
            public final void onClick(View v) {
                sendAction(new TaggedEvent(26, this));
            }

            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Focus changes are ignored while the activity is finishing, and also when the
                // holder has no adapter position.
                if (!getActivity().isFinishing()) {
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        FocusChangedEvent e = new FocusChangedEvent(this, position, hasFocus);
                        getActivity().sendAction(e);
                    }
                }
            }

            @Override
            public void bind(String text, Integer selection, boolean isRequired) {
                this.isRequired = isRequired;
            }

            @Override
            public final void setTitle(String title) {
                titleText.setText(title);
            }

            @Override
            public final void setRequiredVisible(boolean visible) {
                requiredText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            /**
             * These two do nothing for plain rows; ImageViewHolder overrides them.
             */
            @Override
            public void setLoading(boolean loading) {
            }

            @Override
            public void setSuccess(boolean success) {
            }

            @Override
            public void setEnabled(boolean enabled) {
                itemView.setEnabled(enabled);
            }
        }

        public final class ImageViewHolder extends DocumentViewHolder {

            public final ProgressBar progressBar;
            public final ImageView successImage;

            public ImageViewHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.documents_list_item_progress_bar);
                successImage = (ImageView) itemView.findViewById(R.id.documents_list_item_success_image);
            }

            @Override
            public final void setSuccess(boolean success) {
                // INVISIBLE rather than GONE keeps the space reserved, so the row does not shift
                // when the icon toggles.
                successImage.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public final void setLoading(boolean loading) {
                progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            }
        }

        public final class TextViewHolder extends DocumentViewHolder {

            public final EditTextSelectable textEdit;

            /**
             * Set by textWatcher on each edit and cleared by the next selection callback, so the
             * cursor move caused by typing is not also reported as a SelectionChangedEvent.
             */
            public boolean ignoreTextChange;
            public final EditTextSelectable.SelectionListener selectionListener = new EditTextSelectable.SelectionListener() {
                @Override
                public final void onSelectionChanged(int selectionStart) {
                    int textLength = textEdit.getText() == null ? 0 : textEdit.getText().length();
                    if (!ignoreTextChange) {
                        // A selection past the end of the text is not reported.
                        if (selectionStart <= textLength) {
                            int position = getBindingAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                SelectionChangedEvent e = new SelectionChangedEvent(position, selectionStart);
                                getActivity().sendAction(e);
                            }
                        }
                    }
                    // Cleared in every case, so only the one selection callback right after a text
                    // change is swallowed.
                    ignoreTextChange = false;
                }
            };

            public final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                    ignoreTextChange = true;
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        TextChangedEvent e = new TextChangedEvent(this, position, s);
                        getActivity().sendAction(e);
                    } else {
                        // With no adapter position, a TextPost carrying this watcher and the text
                        // is posted to the list's message queue to run later.
                        getActivity().documentsRecyclerView.post(new TextPost(19, this, s));
                    }
                }
            };

            public final View.OnTouchListener touchListener = new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    // Past five lines, a touch down stops the parent list from intercepting so the
                    // field can scroll its own text; up or cancel gives control back. Returning
                    // false lets the EditText still handle the touch.
                    if (textEdit.getLineCount() > 5) {
                        switch(event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                    return false;
                }
            };

            public TextViewHolder(View itemView) {
                super(itemView);
                textEdit = (EditTextSelectable) itemView.findViewById(R.id.documents_list_item_text);
                // Text wraps rather than scrolling sideways, and at most five lines show, which
                // matches the threshold in touchListener.
                textEdit.setHorizontallyScrolling(false);
                textEdit.setMaxLines(5);
                textEdit.selectionListeners.add(selectionListener);
                textEdit.addTextChangedListener(textWatcher);
                textEdit.setOnFocusChangeListener(this);
                textEdit.setOnTouchListener(touchListener);
                textEdit.setOnEditorActionListener(new EditorActionListener());
            }

            @Override
            public final void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                textEdit.setEnabled(enabled);
            }

            @Override
            public final void bind(String text, Integer selection, boolean isRequired) {
                super.bind(text, selection, isRequired);
                // we don't want to process events while we updating text
                textEdit.selectionListeners.remove(selectionListener);
                textEdit.setOnFocusChangeListener(null);
                textEdit.removeTextChangedListener(textWatcher);
                textEdit.setOnTouchListener(null);
                // With the listeners detached, setText and setSelection here send no text,
                // selection or focus events for values that came from the model.
                textEdit.setText(text);
                if (selection != null) {
                    textEdit.setSelection(selection);
                }
                // Required fields get the red-bordered background.
                textEdit.setBackgroundResource(isRequired
                        ? R.drawable.payout_edit_text_rounded_red_border_background
                        : R.drawable.payout_edit_text_rounded_border_background);
                // Reattached with the same listeners as the constructor, so after bind the row
                // behaves as it did before.
                textEdit.selectionListeners.add(selectionListener);
                textEdit.addTextChangedListener(textWatcher);
                textEdit.setOnFocusChangeListener(this);
                textEdit.setOnTouchListener(touchListener);
            }
        }

        public final class EmptyViewHolder extends RecyclerView.ViewHolder {

            public EmptyViewHolder() {
                // Uses the header view as the row, so this holder is only useful when
                // getHeaderView returns a view.
                super(getHeaderView());
            }
        }

        /**
         * Gives the inner holder classes the outer activity for sendAction, isFinishing and the
         * list view.
         */
        final BaseDriverPayoutActivity getActivity() {
            return BaseDriverPayoutActivity.this;
        }
    }
}
