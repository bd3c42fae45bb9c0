/*
 * Immutable record of one distributed document, keyed by its NSU, which Jackson builds through the
 * Lombok-generated builder.
 */
package br.com.zalleto.nfse_nacional.dto.nfse.via;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class DistribuicaoNsuDto {
    Long nsu;
    String tipoDocumento;
    String chaveAcesso;
    String dataHoraGeracao;
    String arquivoXml;
    Integer tipoEvento;

}
