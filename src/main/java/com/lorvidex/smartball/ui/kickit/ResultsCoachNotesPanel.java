package com.lorvidex.smartball.ui.kickit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvidex.internal.CoachNoteSettings;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.KickContext;
import com.lorvidex.internal.RawResources;
import com.lorvidex.internal.StrikeRule;
import com.lorvidex.internal.StrikeRuleStore;
import com.lorvidex.internal.StrikeType;
import com.lorvidex.internal.UnitConverter;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.base.BaseResultsPanel;
import com.lorvidex.smartball.views.AdineueTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Results panel with a coach note for the kick. The strike type follows the training context; the
 * strike point, looked up in that type's strike map (a grid of codes laid over the ball, top row
 * first, drawn for a right foot so a left foot's strike is mirrored), gives the rule's primary code
 * and the speed (fast from 80 km/h) its secondary code, 0 fast and 1 slow. StrikeRuleStore picks
 * the least shown matching note, searching on from the note after the one last shown for that
 * secondary code; CoachNoteSettings keeps that index per secondary code and the count per note.
 */
public class ResultsCoachNotesPanel extends BaseResultsPanel {
    private static final double FAST_KPH = 80;

    private final AdineueTextView noteText;

    public ResultsCoachNotesPanel(Context context) {
        this(context, null);
    }

    public ResultsCoachNotesPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultsCoachNotesPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.kickit_background);

        noteText = new AdineueTextView(getContext());
        int margin = getResources().getDimensionPixelOffset(R.dimen.twenty_dp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.setMargins(margin, margin, margin, margin);
        noteText.setLayoutParams(lp);
        noteText.setGravity(Gravity.CENTER);
        noteText.setTextSize(20);
        addView(noteText);
    }

    @Override
    public void setKickData(KickData kickData) {
        super.setKickData(kickData);

        StrikeType type = getStrikeType(kickData.kickContext);
        StrikeRuleStore store = new StrikeRuleStore();
        if (!store.loadRules(getContext(), type)) {
            return;
        }
        boolean fast = UnitConverter.msToKph(kickData.speed) >= FAST_KPH;
        int secondaryCode = fast ? 0 : 1;
        int primaryCode = readStrikeCode(fast ? getFastMap(type) : getSlowMap(type), kickData);

        int[] startIndices = CoachNoteSettings.getCounts(getContext(), type);
        int index = store.findBestRuleIndex(primaryCode, secondaryCode, startIndices[secondaryCode]);
        StrikeRule rule = store.getRule(index);
        if (rule != null) {
            noteText.setText(rule.getLabel());
            CoachNoteSettings.incrementCount(rule.getKey());
            startIndices[secondaryCode] = index + 1;
            CoachNoteSettings.saveCounts(getContext(), type, startIndices);
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.results_coach_notes);
    }

    static StrikeType getStrikeType(KickContext kickContext) {
        switch (kickContext) {
            case GET_BETTER_NO_SPIN:
                return StrikeType.KNUCKLE;
            case GET_BETTER_AROUND_THE_WALL:
            case GET_BETTER_OVER_THE_WALL:
                return StrikeType.BEND;
            case GET_BETTER_BALL_STRIKE:
            case GET_BETTER_STRIKE_WITH_POWER:
                return StrikeType.POWER;
            default:
                return StrikeType.UNKNOWN;
        }
    }

    private static int getFastMap(StrikeType type) {
        return type == StrikeType.KNUCKLE ? RawResources.ballstrikemap_knuckle_rightfoot_fast
                : type == StrikeType.BEND ? RawResources.ballstrikemap_bend_rightfoot_fast
                : RawResources.ballstrikemap_power_rightfoot_fast;
    }

    private static int getSlowMap(StrikeType type) {
        return type == StrikeType.KNUCKLE ? RawResources.ballstrikemap_knuckle_rightfoot_slow
                : type == StrikeType.BEND ? RawResources.ballstrikemap_bend_rightfoot_slow
                : RawResources.ballstrikemap_power_rightfoot_slow;
    }

    /**
     * The strike point runs from -1 to 1 across and down the ball, so it picks the grid cell it
     * falls in; the edges belong to the outer cells. Returns 0, which no rule has, when the map
     * cannot be read.
     */
    private int readStrikeCode(int mapResource, KickData kickData) {
        List<String[]> rows = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(mapResource), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    rows.add(line.trim().split(","));
                }
            }
            reader.close();
        } catch (IOException e) {
            return 0;
        }
        double x = kickData.foot == Foot.LEFT ? -kickData.strikeX : kickData.strikeX;
        String[] row = rows.get(cell(kickData.strikeY, rows.size()));
        return Integer.parseInt(row[cell(x, row.length)].trim());
    }

    private static int cell(double position, int count) {
        return Math.max(0, Math.min(count - 1, (int) Math.floor((position + 1) / 2 * count)));
    }
}
