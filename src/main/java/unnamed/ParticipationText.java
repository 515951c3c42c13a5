package unnamed;

import android.content.Context;

import com.zenvonia.android.R;

/**
 * Factory to create display strings with participations info based on a boolean and int
 */
public class ParticipationText  extends StringUtils{

    /**
     * When containsSelf is true, count includes the current user. For example, containsSelf with
     * count 3 selects the plural for 2 others and formats it with 2.
     */
    public static String getParticipationText(Context ctx, boolean containsSelf, int count) {
        boolean nobody = !containsSelf && count == 0;
        String message;
        if (nobody) {
            message = ctx.getString(R.string.participation_nobody);
        } else if (containsSelf) {
            //the own participation is not counted
            if (--count == 0) {
                message = ctx.getString(R.string.my_participation);
            } else {
                message = ctx.getResources().getQuantityString(R.plurals.my_participation_plus_others, count);
            }
        } else {
            message = ctx.getResources().getQuantityString(R.plurals.participations_without_me, count);
        }
        // Formatting happens only when count > 0, because the "nobody" and lone-self strings are
        // used without a count argument.
        if (count>0) {
            message = String.format(message, count);
        }
        return message;
    }
}
