/*
 * Holds one record's data as a flat set of nullable values plus nested DTOs, with its members
 * generated by Lombok. Jackson reads JSON into it through the nested builder: each JSON property
 * is passed to the builder method of the same name, and build() hands every value to the
 * package-private all-args constructor. Getters and setters let callers read and change fields
 * after construction. Some time and date fields carry fixed text patterns, and three string fields
 * carry a length limit that applies only when Bean Validation runs.
 */
package br.com.zalleto.nfse_nacional.dto.servicosweb;

import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import jakarta.validation.constraints.Size;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * The constructor is package-private, so code in other packages creates instances through
 * builder(). Jackson also has to go through the builder, because the class declares no no-argument
 * constructor.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
@Setter
@Builder
@JsonDeserialize(builder = LiMobilDTO.LiMobilDTOBuilder.class)
public class LiMobilDTO implements Serializable {

    /**
     * Every field uses a reference type. A value that is missing from the JSON or never set on the
     * builder therefore stays null instead of defaulting to zero or false.
     */
    private String codMbl;
    private Integer codStrMbl;
    private String numeroMbl;
    private String compleMbl;
    private String cepiMbl;
    private String foraMbl;
    private String bairroMbl;
    private String lograMbl;
    private String numeroeMbl;
    private String cepeMbl;
    private String compleeMbl;
    private String debauMbl;
    private String codAgenMbl;
    private String codContaMbl;
    private LocalDate dtdebauIncMbl;
    private LocalDate dtdebauIxcMbl;
    private LocalDate dtaberMbl;
    private String protaberMbl;
    private String protalterMbl;
    private LocalDate dtenceMbl;
    private String protenceMbl;
    private LocalDate dtalterMbl;
    /**
     * Double is boxed, so callers that unbox this value without a null check fail when it was
     * never supplied.
     */
    private Double capitMbl;
    private Double nempreMbl;
    private String calcmMbl;
    private String alvaraMbl;
    private String horiMbl;
    private String horfMbl;
    private Double medidMbl;
    private String juntaMbl;
    private LocalDate djuntaMbl;
    private String juridMbl;
    private LocalDate djuridMbl;
    private String inscrmMbl;
    private String inscreMbl;
    private LocalDate dtalvaraMbl;
    private String regincentivoMbl;
    private LocalDate dataregimeMbl;
    private String calcestimaMbl;
    private String numportariaMbl;
    private LocalDate dataportariaMbl;
    private Double valorestimaMbl;
    private String tipoestima;
    private String cadIptuMbl;
    private Integer regiaoMbl;
    private String tipoissMbl;
    private String situacaoMbl;
    private String atividadelivreMbl;
    private String tipologeMbl;
    private String titulologeMbl;
    private LocalDate dataopcaoMbl;
    private Double aliqinssnfeMbl;
    private String obsaliqinssnfeMbl;
    /**
     * In this pattern, half past eight in the morning reads 08:30:00.000. Hours, minutes, seconds
     * and milliseconds are always present, with the milliseconds after a dot.
     */
    @JsonFormat(pattern = "HH:mm:ss.SSS")
    private LocalTime semanainicialMbl;
    @JsonFormat(pattern = "HH:mm:ss.SSS")
    private LocalTime semanafinalMbl;
    @JsonFormat(pattern = "HH:mm:ss.SSS")
    private LocalTime sabadoinicialMbl;
    @JsonFormat(pattern = "HH:mm:ss.SSS")
    private LocalTime sabadofinalMbl;
    @JsonFormat(pattern = "HH:mm:ss.SSS")
    private LocalTime domingoinicialMbl;
    @JsonFormat(pattern = "HH:mm:ss.SSS")
    private LocalTime domingofinalMbl;
    @JsonFormat(pattern = "HH:mm:ss.SSS")
    private LocalTime feriadoinicialMbl;
    @JsonFormat(pattern = "HH:mm:ss.SSS")
    private LocalTime feriadofinalMbl;
    private String restricaohorarioMbl;
    private String nroalvaraMbl;
    private LocalDate dataisencaoMbl;
    private String isentoissqnMbl;
    private String histo1Mbl;
    private String descativMbl;
    private Integer ndiasMbl;
    private String regimecaixaMbl;
    private String naoemitenfeMbl;
    private String venvigilanciaMbl;
    private String detalhehorarioespecMbl;
    private String requeralvaraMbl;
    private String requeralvbombMbl;
    private LocalDate dtbombeiroMbl;
    private LocalDate dtebombeiroMbl;
    private String requeralvvigMbl;
    private String requeralvambMbl;
    private String nrplantaMbl;
    private LocalDate dthabiteseMbl;
    private String semanafuncMbl;
    private String codIptMbl;
    private String chassiMbl;
    private String corMbl;
    private String anofabriMbl;
    private String anomodeloMbl;
    private String placaMbl;
    private String cidadeplacaMbl;
    private String modeloMbl;
    private String marcaMbl;
    private String combustivelMbl;
    private String renavamMbl;
    private Double capacidadetanqueMbl;
    private Integer npassageirosMbl;
    private String nroalvarambMbl;
    private String nroalvarabombMbl;
    private LocalDate dataalvaraambMbl;
    private LocalDate dataealvaraambMbl;
    private String nroalvaravigMbl;
    private LocalDate dataalvaravigMbl;
    private LocalDate dataealvaravigMbl;
    private String processoexigibilidadeMbl;
    private LocalDate dataexigibilidadeMbl;
    private LocalDate dataregimeespecialtribMbl;
    private String optantesimplesMbl;
    private LocalDate dataopcaofimMbl;
    private LocalDate datatipoissMbl;
    private String permiterpsMbl;
    private String permitedmsMbl;
    private String instituicaofinanceiraMbl;
    private String utilizanfeMbl;
    private String utilizadeclatomadorMbl;
    private String utilizadeclaprestadorMbl;
    private String exigibilidadeissMbl;
    private String regimeespecialtribMbl;
    private String nomefauxMbl;
    private String nomefMbl;
    private String requercetesbMbl;
    private String nrocetesbMbl;
    private LocalDate datacetesbMbl;
    private LocalDate dataecetesbMbl;
    private Integer codLogeMbl;
    private Integer codTpcMbl;
    private Integer codTemMbl;
    private Integer codEscMbl;
    private Integer codLogMbl;
    private Integer codBaiMbl;
    private String codtifMbl;
    private String codCntMbl;
    private Integer codBaieMbl;
    private String responsaTriMbl;
    private String codCidMbl;
    private Integer indiceDocMbl;
    private LocalDate dtalvarajucespMbl;
    private LocalDate dtealvarajucespMbl;
    private String requeralvarajucespMbl;
    private String nroalvarajucespMbl;
    private String loginIncMbl;
    /**
     * Only year, month and day are kept, separated by hyphens, with a four-digit year and
     * two-digit month and day. No time part is included.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate dtaIncMbl;
    private String loginAltMbl;
    /**
     * Unlike the date-only field above, this value also keeps the time. The literal T separates
     * the date from hours, minutes, seconds and milliseconds.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaAltMbl;

    /**
     * The builder stores whatever nested objects it is given, so these are set only when the JSON
     * or the caller supplies them and are otherwise null.
     */
    private GrContribuinteDTO grContribuintes;
    private GrLograDTO grLogra;
    /**
     * The Escritorio variants share a type with the field just above each of them but are separate
     * properties. One instance can therefore hold two different values of each nested type.
     */
    private GrLograDTO grLograEscritorio;
    private GrBairroDTO grBairro;
    private GrBairroDTO grBairroEscritorio;
    private CepTipologiaDTO cepTipologia;
    private CepTipologiaDTO cepTipologiaEscritorio;
    private CepTitulacaoDTO cepTitulacao;
    private CepTitulacaoDTO cepTitulacaoEscritorio;

    private Integer codTipMbl;
    private Integer codTipeMbl;
    private Integer codTitMbl;
    private Integer codTiteMbl;
    private String permitealterarexigibilnfseMbl;
    private String naopermitecnpjcpfinvalidoMbl;
    @Size(max = 1)
    private String locprestelocincidMbl;
    @Size(max = 1)
    private String permiteNfseSemtomadorMbl;
    private Integer tipoDeclaracaoMbl;
    private Integer situacaolimiteMbl;
    @Size(max = 1)
    private String permitealtmunicincidnfseMbl;
    private LiTipoempresaDTO liTipoempresa;
    private LiTipocadastroDTO liTipocadastro;

    /**
     * An empty withPrefix makes Jackson match builder methods named exactly like the fields, such
     * as codMbl(...), instead of looking for withCodMbl(...). Lombok fills this empty class with
     * those methods and with build().
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class LiMobilDTOBuilder {
    }
}
