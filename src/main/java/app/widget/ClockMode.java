/*
 * Five display states, with no data or behaviour of their own.
 */
package app.widget;

/**
 * What SundayView shows: the clock, the day or year demo, the time dragged by touch, or the way
 * back to the current time.
 */
public enum ClockMode {
    CLOCK,
    DEMO_DAY_MOVEMENT,
    DMO_YEAR_MOVEMENT,
    ANIM_BY_TOUCH,
    AMIM_TO_CURRENT_TIME
}
