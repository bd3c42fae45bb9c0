/*
 * Lists payment modes, each with a one-character code and a description, with of decoding a code
 * to its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum ModalidadePagamento {

    DEBITO_PIX("1", "Débito ou pix"),
    
    CREDITO("2", "Credito"),
    
    DINHEIRO("3", "Dinheiro"),
    
    ELETRONICO("4", "Eletrônico"),
    
    POSTERIOR("5", "Pagamento posterior");

    /**
     * The code, "1" to "5", is the value persisted; descricao is display text only.
     */
    private final String codigo;
    private final String descricao;

    /**
     * Uses exact String.equals on the code: "2" gives CREDITO, while null, "02" or "6" give null.
     */
    public static ModalidadePagamento of(String codigo) {
        if (codigo != null) {
            for (ModalidadePagamento value : ModalidadePagamento.values()) {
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

    private ModalidadePagamento(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
