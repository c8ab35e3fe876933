/*
 * Shows one option of a vote as a row inflated from vote_view. Callers set the text, count, type
 * icon and percentage bar separately, use setOnItemClickListener to make the whole row vote, and
 * call doAnimation after a vote succeeds.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.bhyf.garden.R;

/**
 * 投票的一项: 类型图标, 选项文字, 得票比例条和票数; 点整项投票.
 */
public class VoteView extends LinearLayout {

	private ImageView mVoteImg;
	private TextView mVoteTxt;
	private ProgressBar mVoteProgress;
	private TextView mVoteCount;

	public VoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot set to true, the layout's children go straight into this LinearLayout,
		// so the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.vote_view, this, true);
		mVoteImg = (ImageView) findViewById(R.id.vote_img);
		mVoteTxt = (TextView) findViewById(R.id.vote_txt);
		mVoteProgress = (ProgressBar) findViewById(R.id.vote_progress);
		mVoteCount = (TextView) findViewById(R.id.vote_count);
	}

	public void setVoteCount(int count) {
		// Example: 12 is shown as "12票".
		mVoteCount.setText(count + "票");
	}

	public void setVoteTxt(String txt) {
		mVoteTxt.setText(txt);
	}

	/** 1 赞成, 2 反对, 其他为普通选项 */
	public void setVoteImg(int voteType) {
		switch (voteType) {
		case 1:
			mVoteImg.setImageResource(R.drawable.vote_type_agree);
			break;
		case 2:
			mVoteImg.setImageResource(R.drawable.vote_type_oppose);
			break;
		default:
			mVoteImg.setImageResource(R.drawable.vote_type_normal);
			break;
		}
	}

	/** 得票比例(百分比) */
	public void setProgress(int count, int total) {
		// The bar is always scaled to 0–100, whatever max the layout set.
		mVoteProgress.setMax(100);
		// Integer division truncates: 1 of 3 votes gives 33. A total of zero or less shows 0
		// instead of dividing.
		mVoteProgress.setProgress(total <= 0 ? 0 : count * 100 / total);
	}

	public void setOnItemClickListener(OnClickListener listener) {
		// The listener goes on the whole row, not just the icon or the text.
		setOnClickListener(listener);
	}

	/** 投票成功后票数放大一下 */
	public void doAnimation(Context context) {
		// Scales the count about its centre to 1.6 times its size over 300 ms, then one reverse
		// repeat shrinks it back, so the animation takes 600 ms and ends at normal size.
		ScaleAnimation animation = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		mVoteCount.startAnimation(animation);
	}
}
