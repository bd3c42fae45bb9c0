/*
 * Lists vehicle categories, each carrying a two-digit code and a Portuguese description keyed by
 * axle count or vehicle type. of turns a code back into its constant, and getCodigo supplies the
 * value its converter writes; of never looks at the descriptions, which serve only as display
 * text.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum CategoriaVeiculo {

    NAO_INFORMADO("00", "Categoria de Veículos (tipo não informado na nota de origem)"),

    TIPO_01("01", "Automóvel, caminhonete e furgão - (2 eixos)"),

    TIPO_02("02", "Caminhão leve, ônibus, caminhão trator e furgão - (2 eixos)"),

    TIPO_03("03", "Automóvel e caminhonete com semireboque - (3 eixos)"),

    TIPO_04("04", "Caminhão, caminhão-trator, caminhão-trator com semi-reboque e ônibus - (3 eixos)"),

    TIPO_05("05", "Automóvel e caminhonete com reboque - (4 eixos)"),

    TIPO_06("06", "Caminhão com reboque e caminhãotrator com semi-reboque - (4 eixos)"),

    TIPO_07("07", "Caminhão com reboque e caminhãotrator com semi-reboque - (5 eixos)"),

    TIPO_08("08", "Caminhão com reboque e caminhãotrator com semi-reboque - (6 eixos)"),

    TIPO_09("09", "Caminhão com reboque e caminhãotrator com semi-reboque - (7 eixos)"),

    TIPO_10("10", "Caminhão com reboque e caminhãotrator com semi-reboque - (8 eixos)"),

    TIPO_11("11", "Motocicletas, motonetas e bicicletas motorizadas"),

    TIPO_12("12", "Veículo com gratuidade"),

    TIPO_99("99", "Cobrança Especial");

    /**
     * Codes are zero-padded two-character strings, "00" to "12" plus "99", and of compares them
     * exactly.
     */
    private final String codigo;
    private final String descricao;

    /**
     * Checks every constant with case-sensitive equals, returning null for null input or for
     * unpadded or unknown codes such as "5" or "13".
     */
    public static CategoriaVeiculo of(String codigo) {
        if (codigo != null) {
            for (CategoriaVeiculo value : CategoriaVeiculo.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    private CategoriaVeiculo(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
