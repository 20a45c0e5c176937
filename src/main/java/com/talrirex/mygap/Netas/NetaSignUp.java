/*
 * Collects a name, phone number and email and uploads them as a leadgen Parse object in the
 * background. Submit first requires all three fields to be non-empty. It then refuses an entry
 * that matches, ignoring case, the last one sent from this activity instance. Either refusal shows
 * a dialog. The last sent values live only in instance fields, so a new instance starts with them
 * empty.
 */
package com.talrirex.mygap.Netas;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talrirex.mygap.R;
import com.parse.ParseObject;

public class NetaSignUp extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    EditText nameField,phoneField,emailField;
    /**
     * These start empty; because empty fields are rejected first, the first submit can never count
     * as a duplicate.
     */
    String lastName="",lastPhone="",lastEmail="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neta_signup_layout);
        Toolbar mytoolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        mytoolbar.setTitle("Neta Signup");

        nameField = (EditText) findViewById(R.id.signup_name);
        phoneField = (EditText) findViewById(R.id.signup_phoneno);
        emailField = (EditText) findViewById(R.id.signup_email);
        Button submit = (Button) findViewById(R.id.Submit);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Submit){
            // isEmpty only checks for length 0, so a field holding only spaces passes.
            if(!nameField.getText().toString().isEmpty()&&!phoneField.getText().toString().isEmpty()&&!emailField.getText().toString().isEmpty()) {
                // Example: after sending Name, 123, Mail, submitting NAME, 123, mail again shows
                // the duplicate dialog; changing any one field lets it through.
                if (isDuplicate(lastName, lastEmail, lastPhone ,nameField,phoneField,emailField)){
                    showDuplicateDialog();
                }
                else {lastName = nameField.getText().toString();
                    lastEmail = emailField.getText().toString();
                    lastPhone = phoneField.getText().toString();
                    ParseObject leadgenEntry = new ParseObject("leadgen");
                    leadgenEntry.put("name", nameField.getText().toString());
                    leadgenEntry.put("email", emailField.getText().toString());
                    leadgenEntry.put("phoneNo",phoneField.getText().toString());
                    leadgenEntry.saveInBackground();
                    Toast.makeText(this, "Your Details are being uploaded.", Toast.LENGTH_SHORT).show();
                }
            } else showEmptyFieldsDialog();


        }
    }
    /**
     * The parameters shadow the fields of the same names; the caller passes those fields in.
     */
    private boolean isDuplicate(String lastName, String lastEmail, String lastPhone,EditText nameField,EditText phoneField,EditText emailField) {
       return lastName.equalsIgnoreCase(nameField.getText().toString()) && lastEmail.equalsIgnoreCase(emailField.getText().toString()) && lastPhone.equalsIgnoreCase(phoneField.getText().toString()) ;
    }

    private void showDuplicateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the Ok button, handled by DuplicateDismissListener, closes it.
        builder.setMessage("Duplicate:" +
                "Your entry is alredy uploaded")
                .setCancelable(false)
                .setPositiveButton("Ok",new DuplicateDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showEmptyFieldsDialog() {
        // Also not cancelable; EmptyFieldsDismissListener's Ok button is the only way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("One or more fields are empty")
                .setCancelable(false)
                .setPositiveButton("Ok",new EmptyFieldsDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
