/*
 * Shows the feedback screen. Tapping its feedback button passes the hosting activity to
 * FeedbackUtils.sendFeedback; onCreateView registers this fragment as the button's click listener,
 * and that is what routes taps into onClick.
 */
package free.vpn.unblock.proxy.securevpn.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import free.vpn.unblock.proxy.securevpn.R;
import free.vpn.unblock.proxy.securevpn.util.FeedbackUtils;

/**
 * 联系我们Fragment
 */
public class ContactUsFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_feedback_btn:
                // 反馈按钮
                FeedbackUtils.sendFeedback(getActivity());
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        // Without this registration onClick never runs, because the fragment is not attached to
        // the button any other way.
        view.findViewById(R.id.tv_feedback_btn).setOnClickListener(this);

        return view;
    }

}
