/*
 * Lists the kinds of link with the tomador/prestador as the codes "0" to "6" plus "9", each with a
 * label; of maps a code string back to its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum VinculoPartesExportacao {

    SEM_VINCULO("0", "Sem vínculo com o tomador/prestador"),
    CONTROLADA("1", "Controlada"),
    CONTROLADORA("2", "Controladora"),
    COLIGADA("3", "Coligada"),
    MATRIZ("4", "Matriz"),
    FILIAL("5", "Filial ou sucursal"),
    OUTRO_VINCULO("6", "Outro vínculo"),
    DESCONHECIDO("9", "Desconhecido (tipo não informado na nota de origem)");

    public final String codigo;
    public final String descricao;

    VinculoPartesExportacao(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public static VinculoPartesExportacao of(String codigo) {
        if (codigo != null) {
            for (var value : VinculoPartesExportacao.values()) {
                // The match is exact and case-sensitive: "01" or " 1" finds nothing and returns
                // null, as null does.
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }

        return null;
    }
}
