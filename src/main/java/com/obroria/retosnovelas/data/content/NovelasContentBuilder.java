/*
 * Content builder for this app: the shared JSON builder with three parsers registered, one each
 * for albums, bonus round choose-sides pools and pool questions. Each instance uses the media base
 * URL it is given.
 */
package com.obroria.retosnovelas.data.content;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.data.content.JSONContentBuilder;
import com.obroria.retosnovelas.data.content.parsers.AlbumsParser;
import com.obroria.retosnovelas.data.content.parsers.BonusRoundsChooseSidesPoolParser;
import com.obroria.retosnovelas.data.content.parsers.PoolQuestionsParser;

public class NovelasContentBuilder extends JSONContentBuilder {

    public NovelasContentBuilder(RetosActivity activity, String mediaBaseUrl) {
        super(activity, mediaBaseUrl);

        addParser(new AlbumsParser());
        addParser(new BonusRoundsChooseSidesPoolParser());
        addParser(new PoolQuestionsParser());
    }
}
