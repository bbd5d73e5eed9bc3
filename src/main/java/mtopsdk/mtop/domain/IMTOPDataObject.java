package mtopsdk.mtop.domain;

import java.io.Serializable;

/**
 * Marker of an mtop request or response data object.
 */
public interface IMTOPDataObject extends Serializable {
}
