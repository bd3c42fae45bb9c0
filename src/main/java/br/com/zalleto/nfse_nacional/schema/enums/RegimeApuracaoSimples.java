/*
 * Maps each tax-assessment regime code to a constant carrying that code and a Portuguese
 * description, and `of` turns a code string back into its constant.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum RegimeApuracaoSimples {
    FED_E_MUN_SIMPLES("1", "Regime de apuração dos tributos federais e municipal pelo SN"),
    FED_SIMPLES_MUN_PROPRIO("2", "Regime de apuração dos tributos federais pelo SN e o ISSQN pela NFS-e conforme respectiva legislação municipal do tributo"),
    FED_E_MUN_PROPRIO("3", "Regime de apuração dos tributos federais e municipal pela NFS-e conforme respectivas legilações federal e municipal de cada tributo");

    public final String codigo;
    public final String descricao;

    /**
     * Scans `values()` in order and compares codes exactly, so "1" gives FED_E_MUN_SIMPLES but "
     * 1" or "01" does not match; a null or unmatched code returns null, which callers must check.
     */
    public static RegimeApuracaoSimples of(String codigo) {
        if (codigo != null) {
            for (RegimeApuracaoSimples value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    private RegimeApuracaoSimples(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
