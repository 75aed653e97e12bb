package esac.archive.npsa.pds4.model;

/**
 * pds:Product_Context
 */
public interface PdsProductContext extends PdsProduct {
}
