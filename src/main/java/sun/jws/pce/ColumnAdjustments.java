package sun.jws.pce;

/**
 * Marks a component that adjusts positions' columns (findColumn).
 */
interface ColumnAdjustments {
}
