/*
 * Letterboxes a movie into a window: the smaller of the two scale ratios keeps the aspect ratio,
 * and the result is centred; a 1920x1080 movie in a 1000x1000 window becomes 1000x563 at y 218.
 */
package fr.cyleto.livingmenu.ui;

public record MovieViewport(int x, int y, int width, int height) {
public static MovieViewport fit(int windowWidth, int windowHeight, int movieWidth, int movieHeight) {
if (windowWidth <= 0 || windowHeight <= 0 || movieWidth <= 0 || movieHeight <= 0)
throw new IllegalArgumentException("Movie and viewport dimensions must be positive");
double scale = Math.min((double) windowWidth / movieWidth, (double) windowHeight / movieHeight);
int width = Math.min(windowWidth, Math.max(1, (int) Math.round(movieWidth * scale)));
int height = Math.min(windowHeight, Math.max(1, (int) Math.round(movieHeight * scale)));
return new MovieViewport((windowWidth - width) / 2, (windowHeight - height) / 2, width, height);
}
}
