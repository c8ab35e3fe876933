/*
 * Subclass of SendMessageFragment that injects the application and the service provider in
 * onCreate and keeps the view produced by the superclass. Once that view exists, it binds the send
 * button, the sender rows, the user picker and the message field into the inherited fields. The
 * sequence ends with the service provider's after-view hook and then the fragment's own
 * afterViews, so that method starts with every widget and the provider ready. builder() returns an
 * instance that carries an empty arguments Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class SendMessageFragment_
    extends SendMessageFragment
{

    private View contentView_;

    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated as a fallback here: the root view comes only from the superclass,
        // and if that is null, every lookup below yields null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    private void afterSetContentView_() {
        sendBtn = ((Button) findViewById(R.id.send_btn));
        fromUserLayout = ((LinearLayout) findViewById(R.id.from_user_line));
        selectUser = ((Button) findViewById(R.id.select_user));
        content = ((EditText) findViewById(R.id.content));
        fromUserReLayout = ((RelativeLayout) findViewById(R.id.from_user_relayout));
        line = findViewById(R.id.send_message_line);
        fromUser = ((TextView) findViewById(R.id.from_user));
        fromUserSingle = ((TextView) findViewById(R.id.from_user_single));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        // Called last, after all views are bound and the provider hook has run; moving it earlier
        // would give it null widget fields.
        afterViews();
    }

    public static SendMessageFragment_ .FragmentBuilder_ builder() {
        return new SendMessageFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SendMessageFragment build() {
            SendMessageFragment_ fragment_ = new SendMessageFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
