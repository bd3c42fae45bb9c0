/*
 * Enumerates ISSQN immunity types, each with a numeric code string and a description that already
 * begins with that code, and `of` maps a code string back to its constant.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum TipoImunidadeIssqn {
    /**
     * Code "0" is a real constant, so callers cannot treat "0" as meaning absent; only null or an
     * unlisted code makes `of` return null.
     */
    TIPO_NAO_INFORMADO("0", "0 - Imunidade (tipo não informado na nota de origem)"),
    PATRIMONIO_UNS_DOS_OUTROS("1", "1 - Patrimônio, renda ou serviços, uns dos outros (CF88, Art 150, VI, a)"),
    ENTIDADES_RELIGIOSAS("2", "2 - Entidades religiosas e templos de qualquer culto, inclusive suas organizações assistenciais e beneficentes (CF88, Art 150, VI, b)"),
    PATRIMONIO_PARTIDOS("3", "3 - Patrimônio, renda ou serviços dos partidos políticos, inclusive suas fundações, das entidades sindicais dos trabalhadores, das instituições de educação e de assistência social, sem fins lucrativos, atendidos os requisitos da lei (CF88, Art 150, VI, c)"),
    LIVROS("4", "4 - Livros, jornais, periódicos e o papel destinado a sua impressão (CF88, Art 150, VI, d)"),
    FONOGRAMAS("5", "5 - Fonogramas e videofonogramas musicais produzidos no Brasil contendo obras musicais ou literomusicais de autores brasileiros e/ou obras em geral interpretadas por artistas brasileiros bem como os suportes materiais ou arquivos digitais que os contenham, salvo na etapa de replicação industrial de mídias ópticas de leitura a laser.   (CF88, Art 150, VI, e)");

    public final String codigo;
    /**
     * Each description starts with the code and a hyphen, so it can be shown as is without adding
     * `codigo`.
     */
    public final String descricao;

    /**
     * Codes run from "0" to "5" with no gaps, but matching is by exact string, so "00" or "5 "
     * returns null.
     */
    public static TipoImunidadeIssqn of(String codigo) {
        if (codigo != null) {
            for (TipoImunidadeIssqn value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    private TipoImunidadeIssqn(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
