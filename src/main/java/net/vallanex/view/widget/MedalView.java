/*
 * Draws a ranking medal: a polygon icon with the rank number centred on it, plus a crown and a top
 * spacer view that show only for ranks 1 to 3. The icons come from an inflated layout. The
 * number's TextView is built in code and setRanking places it into the polygon group, so the
 * number shows only after the first setRanking call.
 */
package net.vallanex.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.vallanex.R;
import net.vallanex.view.icon.FontIconView;

public class MedalView extends FrameLayout {

    private FontIconView crownView;

    private FontIconView polygonView;

    private FrameLayout polygonGroup;

    private TextView rankingText;

    private View marginTopView;

    private int ranking;

    public MedalView(@NonNull Context context) {
        this(context, null);
    }

    public MedalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.medal_view, this);
        bindViews();
    }

    private void bindViews() {
        crownView = (FontIconView) findViewById(R.id.crown_view);
        polygonView = (FontIconView) findViewById(R.id.polygon_view);
        polygonGroup = (FrameLayout) findViewById(R.id.polygon_group);

        // Created here but not attached; setRanking adds it to the polygon group.
        rankingText = new TextView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rankingText.setLayoutParams(params);
        rankingText.setTextSize(13);
        rankingText.setTextColor(getContext().getResources().getColor(R.color.white_6));
        rankingText.setGravity(Gravity.CENTER);

        marginTopView = findViewById(R.id.marginTopView);
    }

    /**
     * True only for 1, 2 and 3; zero and negative ranks count as outside the top three.
     */
    public boolean isTopThree() {
        return ranking > 0 && ranking <= 3;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
        crownView.setVisibility(isTopThree() ? VISIBLE : GONE);
        marginTopView.setVisibility(isTopThree() ? VISIBLE : GONE);
        crownView.setTextColor(getCrownColor(ranking));
        polygonView.setTextColor(getPolygonColor(ranking));
        rankingText.setText(String.valueOf(ranking));

        // Detaching first lets setRanking run many times. Android rejects adding a view that
        // already has a parent, and re-adding keeps exactly one number inside the polygon group.
        ViewGroup parent = (ViewGroup) rankingText.getParent();
        if (parent != null) {
            parent.removeView(rankingText);
        }
        polygonGroup.addView(rankingText);
    }

    /**
     * Ranks 1 and 2 get their own crown colors and every other rank gets the third one. Because
     * the crown is hidden outside the top three, only rank 3 shows that color.
     */
    public int getCrownColor(int ranking) {
        int colorId;
        switch(ranking) {
            case 1:
                colorId = R.color.ranking_crown_1; break;
            case 2:
                colorId = R.color.ranking_crown_2; break;
            default:
                colorId = R.color.ranking_crown_3; break;
        }
        return getContext().getResources().getColor(colorId);
    }

    /**
     * Ranks 1, 2 and 3 each have their own polygon color; any other rank, including 0, uses the
     * shared one.
     */
    public int getPolygonColor(int ranking) {
        int colorId;
        switch(ranking) {
            case 1:
                colorId = R.color.ranking_polygon_1; break;
            case 2:
                colorId = R.color.ranking_polygon_2; break;
            case 3:
                colorId = R.color.ranking_polygon_3; break;
            default:
                colorId = R.color.ranking_polygon_other; break;
        }
        return getContext().getResources().getColor(colorId);
    }
}
