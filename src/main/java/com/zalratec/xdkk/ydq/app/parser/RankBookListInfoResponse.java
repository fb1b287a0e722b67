/*
 * Parses ranking lists. Four arrays under data become four lists of BookListModel, packed into one
 * outer list that is held as result.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.BookListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankBookListInfoResponse extends ResponseMessage {


    @Override
    protected void parseBody(JSONObject content) throws ParseException {

        if (!content.isNull("data")) {
            try {

                JSONObject data = content.getJSONObject("data");


                // The order is fixed: index 0 is boys_popular, 1 is girls_popular, 2 is
                // finished_selling and 3 is potential_new_book. For example, get(2) on the result
                // returns the finished_selling list.
                List<Object> list = new ArrayList<>();
                // All four arrays are parsed before result is assigned, so a missing key throws
                // first and result never holds a partial list.
                Object boys_popular = BaseJson.parserArray(BookListModel.class, data.getJSONArray("boys_popular").toString());
                Object girls_popular = BaseJson.parserArray(BookListModel.class, data.getJSONArray("girls_popular").toString());
                Object finished_selling = BaseJson.parserArray(BookListModel.class, data.getJSONArray("finished_selling").toString());
                Object potential_new_book = BaseJson.parserArray(BookListModel.class, data.getJSONArray("potential_new_book").toString());

                list.add(boys_popular);
                list.add(girls_popular);
                list.add(finished_selling);
                list.add(potential_new_book);

                result = list;

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
