package xes.eas.easPJA;

/**
 * Placeholder type: easPJAPanel declares a field of this type but never creates it.
 */
public class easImportDlg {
}
