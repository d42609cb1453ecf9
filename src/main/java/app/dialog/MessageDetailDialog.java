/*
 * Shows one MessageBot as a dialog. create() stores the message in the fragment arguments, and
 * onCreateDialog() reads it back, fills the title, description, action text and icon, and wraps
 * the inflated view in an AlertDialog. The message read there is kept in a field, so onClick()
 * hands that same instance to whatever listener setActionListener() last installed before
 * dismissing.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;

import vellaro.bananaone.data.model.MessageBot;

import app.core.util.ScreenUtils;
import com.karaoke.sing.karaoke.lite.free.R;

/**
 * Dialog fragment showing one MessageBot from its arguments; the action button passes that message
 * to the listener and then dismisses the dialog.
 */
public class MessageDetailDialog extends DialogFragment implements View.OnClickListener {


    private TextView titleView, descriptionView;
    private Button actionButton;
    private ImageView iconView;
    private MessageActionListener actionListener;
    /**
     * Set in onCreateDialog() and read again in onClick(), so the listener receives exactly the
     * message that was displayed.
     */
    private MessageBot message=null;


    /**
     * The "key_Data" key has to match the one read in onCreateDialog().
     */
    public static MessageDetailDialog  create(MessageBot data){

        MessageDetailDialog  dialog =new MessageDetailDialog ();
        Bundle bundle =new Bundle();
        bundle.putParcelable("key_Data",data);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_message_detail, null);

        actionButton = view.findViewById(R.id.myButtonAction);
        titleView = view.findViewById(R.id.myTextViewTitle);
        descriptionView = view.findViewById(R.id.myTextViewDes);
        iconView = view.findViewById(R.id.myImageViewIcon);

        actionButton.setOnClickListener(this);
        message = getArguments().getParcelable("key_Data");

        // Without a message the dialog dismisses itself and returns the base dialog, so none of
        // the text or image setup below runs on null.
        if (message==null){
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        titleView.setText(message.getTitle());

        // Type 1 descriptions are HTML
        if (message.getType()==1){
            descriptionView.setText(ScreenUtils.fromHtml(message.getDescription()));
        }else{
            descriptionView.setText(message.getDescription());
        }

        actionButton.setText(message.getActionText());
        // Picasso loads the icon asynchronously; the same placeholder drawable shows while the
        // load runs and stays if the load fails.
        Picasso.get().load(message.getIconUrl()).placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(iconView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.MyTransparentDialogUpdate);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.myButtonAction) {

            // The listener is optional; without one, pressing the action button only dismisses.
            if (this.actionListener!=null){
                this.actionListener.onAction(message);
            }
            dismiss();
        }
    }

    /**
     * Only the latest listener is kept, and passing null makes the action button a plain close
     * button.
     */
    public void setActionListener(MessageActionListener listener){

        this.actionListener=listener;
    }

    /**
     * Receives the displayed message when the action button is pressed, just before the dialog is
     * dismissed.
     */
    public interface MessageActionListener {
        void onAction(MessageBot message);
    }

}
