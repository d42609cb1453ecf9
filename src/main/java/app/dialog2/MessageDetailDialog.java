package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import vellaro.bananaone.data.model.MessageBot;

import app.core.util.ScreenUtils;
import app.core.res.DrawableRes;
import app.core.res.IdRes;
import app.core.res.LayoutRes;
import app.core.res.StyleRes;

/**
 * Dialog fragment showing one MessageBot from its arguments; the action button passes that message
 * to the listener and then calls x0().
 */
public class MessageDetailDialog extends androidx.fragment.app.b implements View.OnClickListener {


    private TextView titleView, descriptionView;
    private Button actionButton;
    private ImageView iconView;
    private MessageActionListener actionListener;
    private MessageBot message=null;


    /**
     * The "key_Data" key has to match the one read in n().
     */
    public static MessageDetailDialog  newInstance(MessageBot data){

        MessageDetailDialog  dialog =new MessageDetailDialog ();
        Bundle bundle =new Bundle();
        bundle.putParcelable("key_Data",data);
        dialog.m(bundle);
        return dialog;
    }


    @Override
    public void a0() {
        super.a0();
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        View view = LayoutInflater.from(p()).inflate(LayoutRes.dialog_message_detail, null);

        actionButton = (Button) view.findViewById(IdRes.myButtonAction);
        titleView = (TextView) view.findViewById(IdRes.myTextViewTitle);
        descriptionView = (TextView) view.findViewById(IdRes.myTextViewDes);
        iconView = (ImageView) view.findViewById(IdRes.myImageViewIcon);

        actionButton.setOnClickListener(this);
        // The message comes from the arguments on every creation, not from a field set earlier.
        message = u().getParcelable("key_Data");

        if (message==null){
            x0();
        }

        titleView.setText(message.getTitle());

        // Type 1 descriptions are HTML
        if (message.getType()==1){
            descriptionView.setText(ScreenUtils.fromHtml(message.getDescription()));
        }else{
            descriptionView.setText(message.getDescription());
        }

        actionButton.setText(message.getActionText());
        // The same drawable is used while the icon loads and when it fails.
        Picasso.get().load(message.getIconUrl()).placeholder(DrawableRes.ic_placeholding).error(DrawableRes.ic_placeholding).into(iconView);
        androidx.appcompat.app.c_2.a builder = new androidx.appcompat.app.c_2.a(p(),StyleRes.MyTransparentDialogUpdate);
        builder.b(view);

        return builder.a();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == IdRes.myButtonAction) {

            // The listener is optional; without one, pressing the action button only calls x0().
            if (this.actionListener!=null){
                this.actionListener.onAction(message);
            }
            x0();
        }
    }

    public void setActionListener(MessageActionListener listener){

        this.actionListener=listener;
    }

    public interface MessageActionListener {
        void onAction(MessageBot message);
    }

}
