/*
 * Builds and shows the filter dialog each time the filter button is clicked. It wires the OK and
 * cancel buttons, then stores each checkbox of the dialog in a field of the owning fragment. Next
 * it ticks the boxes whose values are in the fragment's static filter lists and attaches one
 * listener per checkbox. Those listeners reach their boxes through this opener's fragment field
 * and edit the shared lists directly, so the filters change on each click rather than only on OK.
 */
package com.talrirex.mygap.issues;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.talrirex.mygap.R;
import com.talrirex.mygap.model.Logger;

class FilterDialogOpener implements View.OnClickListener {
    final LocalIssuesFragment fragment;

    FilterDialogOpener(LocalIssuesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, so the fragment's checkbox and OK button fields
        // point at the most recent dialog's views.
        Dialog dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(R.layout.custom_dialogbox);
        dialog.setTitle("Filters");

        try {
            fragment.okButton = (Button) dialog.findViewById(R.id.okbutton);
            fragment.okButton.setOnClickListener(new OkButtonListener(this, dialog));

            Button cancelButton = (Button) dialog.findViewById(R.id.cancelbutton);
            cancelButton.setOnClickListener(new CancelButtonListener(this, dialog));

        } catch (Exception e) {
            // A missing or mistyped button is only logged, and the dialog is still shown.
            Logger.log("err", e.toString());
        }
        dialog.show();



        // These lookups must run before syncCheckBoxes, which dereferences each field. An id
        // absent from the layout leaves a null field that fails there.
        fragment.roadCheckBox = (CheckBox) dialog.findViewById(R.id.roadcheckbox);
        fragment.waterCheckBox = (CheckBox) dialog.findViewById(R.id.watercheckbox);
        fragment.electricityCheckBox = (CheckBox) dialog.findViewById(R.id.electricitycheckbox);
        fragment.lawCheckBox = (CheckBox) dialog.findViewById(R.id.lawcheckbox);
        fragment.sanitationCheckBox = (CheckBox) dialog.findViewById(R.id.sanitationcheckbox);
        fragment.transportationCheckBox = (CheckBox) dialog.findViewById(R.id.transportationcheckbox);






        fragment.openCheckBox = (CheckBox) dialog.findViewById(R.id.opencheckbox);
        fragment.inProgressCheckBox = (CheckBox) dialog.findViewById(R.id.inprogresscheckbox);
        fragment.verifiedCheckBox = (CheckBox) dialog.findViewById(R.id.reviewcheckbox);
        fragment.closedCheckBox = (CheckBox) dialog.findViewById(R.id.closedcheckbox);

        // restore checkbox states from the current filters
        fragment.syncCheckBoxes();

        fragment.roadCheckBox.setOnClickListener(new RoadCheckListener(this));
        fragment.waterCheckBox.setOnClickListener(new WaterCheckListener(this));
        fragment.electricityCheckBox.setOnClickListener(new ElectricityCheckListener(this));
        fragment.lawCheckBox.setOnClickListener(new LawCheckListener(this));
        fragment.sanitationCheckBox.setOnClickListener(new SanitationCheckListener(this));
        fragment.transportationCheckBox.setOnClickListener(new TransportationCheckListener(this));

        fragment.openCheckBox.setOnClickListener(new OpenCheckListener(this));
        fragment.inProgressCheckBox.setOnClickListener(new InProgressCheckListener(this));
        fragment.verifiedCheckBox.setOnClickListener(new VerifiedCheckListener(this));
        fragment.closedCheckBox.setOnClickListener(new ClosedCheckListener(this));
    }
}
