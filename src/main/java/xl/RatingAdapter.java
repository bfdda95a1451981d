package xl;

import android.view.View;

import java.util.List;

/**
 * The five stars of the rating dialog in the order they are shown: a wave over them invites a
 * rating, and the star picked last gives a short bounce.
 */
public class RatingAdapter {
    private final List<View> stars;
    private int selectedIndex = -1;

    public RatingAdapter(List<View> stars) {
        this.stars = stars;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (index >= 0 && index < stars.size()) {
            bounce(stars.get(index), 0);
        }
    }

    /** The wave over the stars, one after another; none once a star is picked. */
    public void playAnimation() {
        if (selectedIndex >= 0) {
            return;
        }
        for (int i = 0; i < stars.size(); i++) {
            bounce(stars.get(i), i * 120L);
        }
    }

    private static void bounce(View star, long delay) {
        if (star == null) {
            return;
        }
        star.animate().scaleX(1.2f).scaleY(1.2f).setStartDelay(delay).setDuration(150)
                .withEndAction(() -> star.animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(150))
                .start();
    }
}
