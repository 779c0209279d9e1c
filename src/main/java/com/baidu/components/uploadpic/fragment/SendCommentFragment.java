/*
 * Shows a multi-line comment box and a done button. The box is prefilled from the "comment" page
 * argument when one is given. Done returns the trimmed text under "comment" through goBack.
 */
package com.baidu.components.uploadpic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.pad.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;

/**
 * Writes the comment that goes with the pictures ("comment", "rating_num" in); done hands the
 * comment back.
 */
public class SendCommentFragment extends BaseGPSOffPage {

    /**
     * Kept as a field so the done listener reads the text at click time.
     */
    private EditText commentEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        commentEdit = new EditText(getActivity());
        commentEdit.setId(R.id.uploadpic_comment_input);
        commentEdit.setMinLines(4);
        commentEdit.setHint(R.string.comment_hint);
        Bundle args = getPageArguments();
        // No arguments or no such key leave the box empty with the hint showing.
        if (args != null && args.getString("comment") != null) {
            commentEdit.setText(args.getString("comment"));
        }
        Button done = new Button(getActivity());
        done.setId(R.id.uploadpic_comment_done);
        done.setText(R.string.edit_finish);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle result = new Bundle();
                // Whitespace-only input comes back as an empty string, never null.
                result.putString("comment", commentEdit.getText().toString().trim());
                goBack(result);
            }
        });
        root.addView(commentEdit);
        root.addView(done);
        return root;
    }
}
