/*
 * Shows one suggested app from a DudeModel in one of two randomly chosen layouts, with a random
 * top image and a matching button background. newInstance() stores the model and a boolean flag in
 * the arguments, and onCreateDialog() reads them and fills the title, description, button text and
 * icon. Pressing the action button opens the model's link through ScreenUtils and dismisses. The
 * same flag hides the icon and makes openLink() use the link exactly as stored.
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

import vellaro.bananaone.data.model.DudeModel;

import app.core.data.source.provider.AdConstants;
import app.core.util.RandomUtil;
import app.core.util.ScreenUtils;
import com.karaoke.sing.karaoke.lite.free.R;

public class SuggestAppDialog extends DialogFragment implements View.OnClickListener {


    private int layoutType;
    private TextView titleView, descriptionView;
    private Button actionButton;
    private ImageView iconView;
    private ImageView topView;
    private DudeModel suggestedModel = null;
    private boolean forceIconHidden=false;


    public static SuggestAppDialog newInstance(DudeModel suggestedModel,boolean isForceHideIcon) {
        SuggestAppDialog fragment = new SuggestAppDialog();

        Bundle arg = new Bundle();
        arg.putParcelable("key_Data", suggestedModel);
        arg.putBoolean("KEY_FORCE",isForceHideIcon);
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Picks one of the layout variants and one of the colour variants at random
        this.layoutType = RandomUtil.randomInt(1, 2);
        // Resolves dialog_suggest_app_1 or dialog_suggest_app_2 by name at run time, so both
        // layouts must exist and contain the view ids looked up below.
        View view = LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("dialog_suggest_app_" + this.layoutType, "layout", requireContext().getPackageName()), null);

        actionButton = view.findViewById(R.id.myButtonAction);
        titleView = view.findViewById(R.id.myTextViewTitle);
        descriptionView = view.findViewById(R.id.myTextViewDes);
        iconView = view.findViewById(R.id.myImageViewIcon);
        topView = view.findViewById(R.id.myImageViewTop);

        // One number from 1 to 3 picks both drawables, e.g. layoutType 2 and topId 3 give
        // bg_top_dialog_2_3 for the top image and button_selector_round_positive_3 for the button.
        int topId=RandomUtil.randomInt(1, 3);

        // Only a layout that contains myImageViewTop gets a top image; otherwise this step is
        // skipped.
        if (topView != null) {
            String resName = String.format("bg_top_dialog_%d_%d", this.layoutType, topId);
            topView.setImageResource(getResources().getIdentifier(resName, "drawable", requireContext().getPackageName()));
        }

        view.findViewById(R.id.myImageButtonClose).setOnClickListener(this);

        actionButton.setOnClickListener(this);
        actionButton.setBackgroundResource(getResources().getIdentifier("button_selector_round_positive_" + topId, "drawable", requireContext().getPackageName()));

        suggestedModel = getArguments().getParcelable("key_Data");
        forceIconHidden=getArguments().getBoolean("KEY_FORCE");

        // Without a model the dialog dismisses itself and returns the base dialog before any text
        // or icon is set.
        if (suggestedModel == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        titleView.setText(suggestedModel.getTitle());
        descriptionView.setText(suggestedModel.getDescription());
        actionButton.setText(suggestedModel.getActionText());

        if (forceIconHidden){
            iconView.setVisibility(View.GONE);
        }else{
            iconView.setVisibility(View.VISIBLE);
            // A null or empty URL loads the placeholder drawable directly instead of requesting a
            // remote image.
            if (suggestedModel.getIconUrl() != null && !suggestedModel.getIconUrl().equals("")) {
                Picasso.get().load(suggestedModel.getIconUrl()).placeholder(R.drawable.ic_placeholding).error(R.drawable.ic_placeholding).into(iconView);
            } else {
                Picasso.get().load(R.drawable.ic_placeholding).into(iconView);
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyTransparentDialogUpdate);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.myButtonAction) {

                openLink(suggestedModel);
                dismiss();

        } else if (v.getId() == R.id.myImageButtonClose) {
            dismiss();

        }
    }

    private void openLink(DudeModel model) {

        String url = "";

        if (forceIconHidden){
            url=model.getLink();
        }else {
            // Fills {SOURCE} with "1" and {ADS_TYPE} with AdConstants.ADS_TYPE; a link without
            // these placeholders comes out unchanged.
            url=model.getLink().replace("{SOURCE}", "1").replace("{ADS_TYPE}", AdConstants.ADS_TYPE);
        }

       ScreenUtils.openUrl(getContext(),url);
    }
}
