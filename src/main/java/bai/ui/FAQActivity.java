/*
 * Shows a list of question-and-answer entries from AssetIndex, where tapping a question opens or
 * closes its answers. onCreate sets the layout, loads AssetIndex, sizes the fixed header views,
 * then setFAQ builds one card per entry and attaches this activity as the click handler of each
 * question row. Three parallel structures (answerLayouts, arrowIcons, answerExpanded) are indexed
 * by entry position, which equals the question row's view id minus 10000. loadData must run before
 * initViews because setFAQ reads the loaded entries, and any failure during setup closes the
 * activity.
 */
package bai.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.biz.AssetIndex;

import app.config2.FaqItem;

import app.res.ByteStringDecoder;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutIds;

import app.util.ImageLoader;

import java.util.ArrayList;

/**
 * Implements OnClickListener so that every generated question row shares the single onClick
 * handler below.
 */
public class FAQActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backListLayout;
	private RelativeLayout faqIconLayout;
	private ImageView faqIcon;
	private TextView faqText;
	/**
	 * One answer container per entry, in entry order; the same index selects the matching arrow in
	 * arrowIcons and the flag in answerExpanded. Both lists are raw, so callers cast on read.
	 */
	private ArrayList answerLayouts=null;
	private ArrayList arrowIcons=null;
	/**
	 * True while that entry's answers are visible. It is sized in setFAQ to the number of entries.
	 */
	private boolean answerExpanded[]=null;
	/**
	 * Sizes and positions the header views from the inflated layout, so setContentView must
	 * already have run; it ends by filling the question list.
	 */
	private void initViews() {
		LinearLayout llFAQ=findViewById(IdRes.faq_layout);
		llFAQ.setBackgroundColor(Color.WHITE);

		RelativeLayout listLayout=findViewById(IdRes.list_layout);
		android.widget.LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The top margin is the status bar height plus 10, which keeps the list below the status
		// bar.
		lp.setMargins(0, this.getStatusBarHeight() + 10, 0, 0);
		listLayout.setLayoutParams(lp);
		backListLayout=findViewById(IdRes.back_listview_layout);
		// The back button's touch area is a 30 by 30 scaled square, pinned left and centred
		// vertically; the icon inside it is centred.
		RelativeLayout.LayoutParams relativeParams=new RelativeLayout.LayoutParams(this.toScaledDp(30), this.toScaledDp(30));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams.setMargins(this.toScaledDp(17), this.toScaledDp(4), 0, 0);
		backListLayout.setLayoutParams(relativeParams);

		ImageView backIcon=findViewById(IdRes.back_listview);
		relativeParams=new RelativeLayout.LayoutParams(this.toScaledDp(16), this.toScaledDp(27));
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		backIcon.setLayoutParams(relativeParams);
		// The back icon's image comes from a decoded source through the shared ImageLoader.
		ImageLoader.getInstance().loadIntoImageView(this, backIcon, ByteStringDecoder.decode(new byte[]{},
		new byte[]{}));

		faqIconLayout=findViewById(IdRes.rl_faq_icon);
		lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(this.toScaledDp(18), 0, this.toScaledDp(18), 0);
		faqIconLayout.setLayoutParams(lp); //設定位置和大小
		faqIconLayout.setBackgroundResource(DrawableRes.faq_top_button_selector);

		faqIcon=findViewById(IdRes.faq_icon);
		relativeParams=new RelativeLayout.LayoutParams(this.toScaledDp(20), this.toScaledDp(15));
		relativeParams.setMargins(this.toScaledDp(40), this.toScaledDp(15), 0, this.toScaledDp(15));
		faqIcon.setLayoutParams(relativeParams);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageLoader.getInstance().loadIntoImageView(this, faqIcon, ByteStringDecoder.decode(new byte[]{},
		new byte[]{}));

		faqText=findViewById(IdRes.faq_text);
		relativeParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeParams.setMargins(this.toScaledDp(34), 0, 0, 0);
		relativeParams.addRule(RelativeLayout.END_OF, IdRes.faq_icon);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		faqText.setLayoutParams(relativeParams);

		LinearLayout faqContent=findViewById(IdRes.faq_content);
		lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(this.toScaledDp(10), this.toScaledPx(10), this.toScaledDp(10), 0);
		faqContent.setLayoutParams(lp);

		LinearLayout showQuestionLayout=findViewById(IdRes.show_question);
		showQuestionLayout.setBackgroundColor(Color.WHITE);
		showQuestionLayout.setLayoutParams(new LinearLayout.LayoutParams
		(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// setFAQ reads AssetIndex entries, so it depends on loadData having run first.
		FAQActivity.this.setFAQ(showQuestionLayout);
	}
	/**
	 * Populates AssetIndex.entries, which setFAQ iterates and uses to size answerExpanded.
	 */
	private void loadData() {
		AssetIndex.getInstance().load(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any Exception or Error during setup is printed and the activity finishes, rather than
		// staying open half built.
		try	{
			this.setContentView(LayoutIds.activity_faq);
			loadData();
			this.initViews();
			this.initListeners();
		}
		catch(Exception e) {
			e.printStackTrace();
			this.finish();
		} catch (Error e) {
			e.printStackTrace();
			this.finish();
		}
	}
	
	/**
	 * Tapping the back area simply finishes this activity.
	 */
	private void initListeners() {
		this.backListLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FAQActivity.this.finish();
					}
		});
	}

	/**
	 * For each entry, builds a vertical card holding a clickable question row (text plus arrow)
	 * and a hidden answer container, then appends the card to content.
	 */
	private void setFAQ(LinearLayout content)
	{
		answerLayouts=new ArrayList();
		//答案
		arrowIcons=new ArrayList();
		//箭頭
		answerExpanded=new boolean[AssetIndex.getInstance().entries.size()];

		// Question row ids start at 10000 and rise by one per entry. For example, the third entry
		// gets 10002, and onClick maps it back to index 2.
		int questionViewId=10000;
		for(FaqItem topic:(ArrayList<FaqItem>)AssetIndex.getInstance().entries) {
			LinearLayout faqLayout=new LinearLayout(FAQActivity.this);
			android.widget.LinearLayout.LayoutParams lp = new  LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(this.toScaledDp(18), this.toScaledPx(10), this.toScaledDp(18), 0);
			faqLayout.setOrientation(LinearLayout.VERTICAL);
			faqLayout.setBackgroundResource(DrawableRes.faq_answer_question);
			this.setViewLayoutParams(faqLayout, lp);

			RelativeLayout faqQuestionLayout=new RelativeLayout(FAQActivity.this);
			faqQuestionLayout.setId(questionViewId);
			faqQuestionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// All rows report to this activity's onClick, which tells them apart by id.
			faqQuestionLayout.setOnClickListener(this);

			TextView topicName=new TextView(FAQActivity.this);
			RelativeLayout.LayoutParams relativeParams=new RelativeLayout.LayoutParams(this.matchParent, LayoutParams.WRAP_CONTENT);
			relativeParams.setMargins(this.toScaledDp(20), this.toScaledDp(20), this.toScaledDp(20), this.toScaledDp(10));
			relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			topicName.setLayoutParams(relativeParams);
			topicName.setText(topic.question);
			topicName.setTextColor(0xff6997ce);
			topicName.getPaint().setFakeBoldText(true);
			topicName.setTextSize(13);

			ImageView arrow=new ImageView(FAQActivity.this);
			RelativeLayout.LayoutParams arrowParams =new RelativeLayout.LayoutParams(this.toScaledDp(15), this.toScaledDp(15));
			arrowParams.setMargins(0, 0, this.toScaledDp(15), 0);
			arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);

			ImageLoader.getInstance().loadIntoImageView(this, arrow, ByteStringDecoder.decode(new byte[]{},
			new byte[]{}));
			arrow.setLayoutParams(arrowParams);
			// The arrow is added in the same loop pass as its answer container, which keeps the
			// two lists aligned by index.
			arrowIcons.add(arrow);

			faqQuestionLayout.addView(topicName);
			faqQuestionLayout.addView(arrow);

			LinearLayout answerLayout=new LinearLayout(FAQActivity.this);
			// Answers start hidden, which matches the false flag set just below.
			answerLayout.setVisibility(View.GONE);
			answerLayout.setOrientation(LinearLayout.VERTICAL);
			answerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			answerLayouts.add(answerLayout);

			answerExpanded[questionViewId-10000]=false; 

			// With several answers, each one gets a row with a bullet icon before its text. With
			// exactly one, the text gets a left margin of 33, the same offset as the bullet icon.
			// With none, the container stays empty, so expanding it shows nothing.
			if(topic.answers.size()>1)
			{
				for(String answer : (ArrayList<String>)topic.answers) {
					LinearLayout answerOneLayout=new LinearLayout(FAQActivity.this);
					answerOneLayout.setOrientation(LinearLayout.HORIZONTAL);
					answerOneLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					ImageView nodeIcon=new ImageView(FAQActivity.this);
					android.widget.LinearLayout.LayoutParams imgLp = new android.widget.LinearLayout.LayoutParams(this.toScaledDp(8), this.toScaledDp(8));
					imgLp.setMargins(this.toScaledDp(33), this.toScaledDp(23), 0, 0);
					nodeIcon.setLayoutParams(imgLp);
					
					ImageLoader.getInstance().loadIntoImageView(this, nodeIcon, ByteStringDecoder.decode(new byte[]{},
					new byte[]{}));

					TextView answerText=new TextView(FAQActivity.this);
					android.widget.LinearLayout.LayoutParams answerLp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					answerLp.setMargins(this.toScaledDp(18), this.toScaledDp(18), this.toScaledDp(50), this.toScaledDp(20));
					answerText.setLayoutParams(answerLp);
					answerText.setText(answer);
					answerText.setTextSize(13);
					answerText.setTextColor(0xff9eb3c8);
					answerText.getPaint().setFakeBoldText(true);

					answerOneLayout.addView(nodeIcon);
					answerOneLayout.addView(answerText);
					answerLayout.addView(answerOneLayout);
				}
			}
			else if(topic.answers.size()==1)
			{
				for(String answer : (ArrayList<String>)topic.answers) {
				TextView answerText=new TextView(FAQActivity.this);
				android.widget.LinearLayout.LayoutParams answerLp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				answerLp.setMargins(this.toScaledDp(33), this.toScaledDp(20), this.toScaledDp(50), this.toScaledDp(20));
				answerText.setLayoutParams(answerLp);
				answerText.setText(answer);
				answerText.setTextSize(13);
				answerText.setTextColor(0xff9eb3c8);
				answerText.getPaint().setFakeBoldText(true);
				
				answerLayout.addView(answerText);
				}
			}
			faqLayout.addView(faqQuestionLayout);
			faqLayout.addView(answerLayout);

			content.addView(faqLayout);
			// Advances the id for the next entry, keeping id minus 10000 equal to the entry index.
			questionViewId=questionViewId+1;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only ids from 10000 to 19999 are treated as question rows; other views are ignored.
		int id = v.getId();
		if(id >= 10000 && id < 20000) {
			// If expanded, the arrow image is swapped and the answers are hidden; otherwise the
			// other image is loaded and they are shown. Either way the flag is flipped, so
			// repeated taps alternate.
			if(answerExpanded[id-10000])
			{
				ImageLoader.getInstance().loadIntoImageView(this, ((ImageView)arrowIcons.get(id-10000)), ByteStringDecoder.decode(new byte[]{},
				new byte[]{}));
				((LinearLayout)answerLayouts.get(id-10000)).setVisibility(View.GONE);
				answerExpanded[id-10000]=false;
			}
			else
			{
				ImageLoader.getInstance().loadIntoImageView(this, ((ImageView)arrowIcons.get(id-10000)), ByteStringDecoder.decode(new byte[]{},
				new byte[]{}));
				((LinearLayout)answerLayouts.get(id-10000)).setVisibility(View.VISIBLE);
				answerExpanded[id-10000]=true;
			}
		}
	}
}
