/*
 * Binds FAQ entries to question and answer text views in a RecyclerView. Answer text is scanned so
 * that email addresses and phone numbers become clickable.
 */
package com.pelmeLin.Adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.Models.Faq.FaqData;
import com.pelmeLin.R;

import java.util.ArrayList;

public class AdapterFaq extends RecyclerView.Adapter<AdapterFaq.Holder> {
    Context context;
    ArrayList<FaqData> arrayListFaq;

    public AdapterFaq(Context context, ArrayList<FaqData> arrayListFaq) {
        this.context = context;
        this.arrayListFaq = arrayListFaq;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_faq_title,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FaqData item = arrayListFaq.get(position);

        holder.textViewQuestion.setText(item.getQuestion());
        holder.textViewAnswer.setText(item.getAnswer());

        // Linkify turns matches in the answer into link spans; LinkMovementMethod is needed so
        // taps on those spans are delivered and open the link.
        try {
            holder.textViewAnswer.setText(item.getAnswer());
            Linkify.addLinks(holder.textViewAnswer,Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            holder.textViewAnswer.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            holder.textViewAnswer.setText(item.getAnswer());
        }

    }

    @Override
    public int getItemCount() {
        return arrayListFaq.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView textViewQuestion, textViewAnswer;

        public Holder(View itemView) {
            super(itemView);

            textViewQuestion = itemView.findViewById(R.id.textViewQuestion);
            textViewAnswer = itemView.findViewById(R.id.textViewAnswer);
        }
    }
}
