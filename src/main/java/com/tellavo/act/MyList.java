package com.tellavo.act;

import java.util.ArrayList;
import java.util.List;

/*
 * Keeps the most recent [x, y] pairs.
 * If more than 5 pairs are stored, it removes
 * the oldest element from the list.
 */
public class MyList {
	private  List<List<Integer>> myList = new ArrayList<List<Integer>>();
	
	/**
	 * Only the first two entries are read, so the array must hold at least two values.
	 */
	private List<Integer> toList(int[] a){
		List<Integer> result =new ArrayList<Integer>();
		result.add(a[0]);
		result.add(a[1]);
		return result;
	}
	private int[] fromList(List<Integer> list){
		int[] a = new int[2];
		a[0] = list.get(0).intValue();
		a[1] =  list.get(1).intValue();
		return a;
	}
	
	/**
	 * Once a sixth pair arrives the oldest is dropped, so at most five pairs are ever kept.
	 */
	public void add(int[] a){
		myList.add(toList(a));
		if(myList.size()>5){
			myList.remove(0);
		}
	}
	
	/**
	 * Returns the column sums of the stored pairs; for pairs [1,2] and [3,4] it gives [4,6], and
	 * [0,0] when empty.
	 */
	public int[] getTotal(){
		int[] result =new int[2];
		List<List<Integer>> tempList = new  ArrayList<List<Integer>>(myList);
		for(List<Integer> i :tempList){
			int[] t = fromList(i);
			result[0]+=t[0];
			result[1]+=t[1];
		}
		return result;
	}
	
		
}
