/*
 * Receives lock and unlock calls so paging pauses while a square is dragged.
 */
package mil.peldaren.usace.erdc_tarmac;

public interface OnSwipeLockListener {
    void setSwipeLocked(boolean locked);
}
