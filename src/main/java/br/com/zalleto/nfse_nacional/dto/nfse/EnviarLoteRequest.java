/*
 * Serializable record carrying a list of strings in the component LoteXmlGZipB64.
 */
package br.com.zalleto.nfse_nacional.dto.nfse;

import java.io.Serializable;
import java.util.List;

public record EnviarLoteRequest(
        List<String> LoteXmlGZipB64
) implements Serializable {

}
