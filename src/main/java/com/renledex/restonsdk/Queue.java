/*
 * Fixed-size circular byte buffer. write appends at rear and read removes from front, both
 * wrapping modulo the array length. One slot always stays unused, so a buffer of size n holds at
 * most n-1 bytes.
 */
package com.renledex.restonsdk;

public class Queue {
    public byte[] data;
    public int front;
    public int rear;
    
    public Queue(int size){
        data = new byte[size];
        front = 0;
        rear = 0;
    }
    
    public int size(){
        // Returns the array length, not the number of stored bytes.
        return (data != null ? data.length : 0);
    }
    public void clear(){
        front = 0;
        rear = 0;
        for(int i = 0; i < size(); i++){
            data[i] = 0;
        }
    }
    /** 环形队列是否满 */
    public boolean full(){
        // With size 4 and front 0, the buffer is full once rear reaches 3.
        return ((rear + 1) % size() == front);
    }
    /** 环形队列是否空 */
    public boolean empty(){
        return (rear == front);
    }
    public byte get(int index){
        int i = 0; 
        // The index counts from front; the stored count is not checked against it.
        i = (front + index) % size();
        return data[i];
    }
    /** 取出一个字节 */
    public int read(){//返回uint16大小
        if(!empty()){
            byte val = data[front];
            front = (front + 1) % size();
            return (val & 0xFF);
        }
        // 0xFFFF lies outside the 0..255 range of a byte, so it marks an empty read.
        return 0xFFFF;
    }
    /** 写入一个字节 */
    public void write(byte val){
        // When the buffer is full, the byte is silently dropped.
        if(!full()){
            data[rear] = val;
            rear = (rear + 1) % size();
        }
    }
}
